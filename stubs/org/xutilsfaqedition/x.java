// Stand-in for the FAQ SDK's bundled copy of xUtils: its task controller, which runs a runnable on a worker pool,
// its application (nothing in this build starts the bundled xUtils, so none) and its image manager (loads a local
// file or a web image into a view).
package org.xutilsfaqedition;

import android.app.Application;

import org.xutilsfaqedition.image.ImageManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class x {
    private static final TaskController TASK_CONTROLLER = new TaskController();

    private static final ImageManager IMAGE_MANAGER = new ImageManager();

    private x() {
    }

    public static TaskController task() {
        return TASK_CONTROLLER;
    }

    /**
     * @return null: nothing in this build starts the bundled xUtils with an application
     */
    public static Application app() {
        return null;
    }

    public static ImageManager image() {
        return IMAGE_MANAGER;
    }

    public static final class TaskController {
        private final ExecutorService executor = Executors.newCachedThreadPool();

        public void run(Runnable runnable) {
            executor.execute(runnable);
        }
    }
}
