package com.huawei.qgbase.bireport.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The executor that BI reports run on: one background thread, so reports leave in the order they
 * were queued and never block the caller.
 */
public final class TaskExecutor {
    private static final ExecutorService REPORT_EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "QGBiReport");
        thread.setDaemon(true);
        return thread;
    });

    private TaskExecutor() {
    }

    public static ExecutorService getReportExecutors() {
        return REPORT_EXECUTOR;
    }
}
