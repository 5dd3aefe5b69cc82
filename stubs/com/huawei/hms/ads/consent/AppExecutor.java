// Stand-in for the ads consent SDK's executors: background work and network requests each on their own worker thread.
package com.huawei.hms.ads.consent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppExecutor {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private static final ExecutorService NETWORK = Executors.newSingleThreadExecutor();

    private AppExecutor() {
    }

    public static void execute(Runnable task) {
        WORKER.execute(task);
    }

    public static void executeNetworkTask(Runnable task) {
        NETWORK.execute(task);
    }
}
