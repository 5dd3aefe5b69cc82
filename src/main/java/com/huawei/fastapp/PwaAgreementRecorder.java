package com.huawei.fastapp;

/**
 * When the user last rejected the agreement of a web app, so that a relaunch right after it is
 * not asked again at once.
 */
public final class PwaAgreementRecorder {
    private static volatile long lastRejectTime;

    private PwaAgreementRecorder() {
    }

    public static long getLastRejectTime() {
        return lastRejectTime;
    }

    public static void setLastRejectTime(long time) {
        lastRejectTime = time;
    }
}
