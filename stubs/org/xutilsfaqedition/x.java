// Stand-in for the FAQ SDK's bundled copy of xUtils: its task controller, which runs a runnable on a worker pool,
// the application it was started with, and its image manager (loads a local file or a web image into a view).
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
     * @return the application given to Ext.init, null before it
     */
    public static Application app() {
        return Ext.app;
    }

    public static ImageManager image() {
        return IMAGE_MANAGER;
    }

    public static final class Ext {
        private static volatile Application app;

        private Ext() {
        }

        public static void init(Application application) {
            app = application;
        }
    }

    public static final class TaskController {
        private final ExecutorService executor = Executors.newCachedThreadPool();

        public void run(Runnable runnable) {
            executor.execute(runnable);
        }
    }
}
