package com.huawei.fastapp;

/**
 * Keeps the time of the last agreement report in the agreement store (ProtocolStorage.KEY_REPORT_AGREE_TIME, which
 * nothing else writes): AgreementMgr records it when a sign change closes every page and process.
 */
public final class ReportTimeRecorder {
    private ReportTimeRecorder() {
    }

    public static void record(long time) {
        ProtocolStorage.getStore().encode(ProtocolStorage.KEY_REPORT_AGREE_TIME, time);
    }
}
