// Stand-in for the searchbox thread pools (outside code): one serial worker thread.
package com.baidu.searchbox.elasticthread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorUtilsExt {
    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "swan-serial");
        thread.setDaemon(true);
        return thread;
    });

    private ExecutorUtilsExt() {
    }

    /** Runs tasks one after another, in the order posted. */
    public static void postOnSerial(Runnable runnable, String tag) {
        SERIAL.execute(runnable);
    }
}
