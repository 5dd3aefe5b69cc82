// Stand-in for the FAQ SDK's bundled copy of xUtils: only its task controller, which runs a runnable on a worker pool.
package org.xutilsfaqedition;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class x {
    private static final TaskController TASK_CONTROLLER = new TaskController();

    private x() {
    }

    public static TaskController task() {
        return TASK_CONTROLLER;
    }

    public static final class TaskController {
        private final ExecutorService executor = Executors.newCachedThreadPool();

        public void run(Runnable runnable) {
            executor.execute(runnable);
        }
    }
}
