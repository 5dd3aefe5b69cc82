// Stand-in for the swan SDK's executor helper (outside code): IO work on one background thread, in order.
package com.baidu.swan.apps.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SwanAppExecutorUtils {
    private static final ExecutorService IO = Executors.newSingleThreadExecutor();

    private SwanAppExecutorUtils() {
    }

    /** The name only labels the task here. */
    public static void postOnIO(Runnable runnable, String name) {
        IO.execute(runnable);
    }
}
