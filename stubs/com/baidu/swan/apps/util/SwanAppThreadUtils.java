// Stand-in for the swan SDK's thread helper (outside code): background work on a shared pool.
package com.baidu.swan.apps.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SwanAppThreadUtils {
    private static final ExecutorService ELASTIC = Executors.newCachedThreadPool();

    private SwanAppThreadUtils() {
    }

    /** Runs the task in the background; the name and priority are only labels here. */
    public static void postOnElastic(Runnable runnable, String name, int priority) {
        ELASTIC.execute(runnable);
    }
}
