package com.huawei.fastapp;

/**
 * Holds the LogPrintImpl that start-up registers (FastApplicationBase.runSyncInitTasks).
 */
public final class LogPrintRegistry {
    private static volatile LogPrintImpl impl;

    private LogPrintRegistry() {
    }

    public static void register(LogPrintImpl logPrint) {
        impl = logPrint;
    }
}
