/*
 * Six shared executors are created once, when the class first loads, and never replaced. Every
 * getter below returns one of them, so callers of differently named getters share the same threads
 * and queues. The getters differ only in their names and their return types: the main-thread
 * executor is typed as a plain Executor. MainThreadExecutor decides per call whether to run a task
 * at once or to queue it.
 */
package com.huawei.fastapp;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The app's shared executors: a common cached pool, a bounded background pool, an I/O pool, a serial queue,
 * a delayed-task scheduler and the main thread. ThreadPools2 and BackgroundExecutor are the same holder under
 * other names.
 */
public class ExecutorHolder {
    private static final ExecutorService COMMON = ThreadPools.newCachedPool(ThreadPools.DEFAULT_NAME);
    private static final ExecutorService BACKGROUND = ThreadPools.newFixedPool(4, 4, "background");
    private static final ExecutorService IO = ThreadPools.newFixedPool(4, 4, "io");
    private static final ExecutorService SERIAL = ThreadPools.newSinglePool("serial");
    private static final ScheduledExecutorService DELAYED = ThreadPools.newScheduledPool(1, "delayed");
    private static final Executor MAIN = new MainThreadExecutor();

    /**
     * Protected so that subclasses such as ExecutorManager can extend the holder; an instance
     * holds no state, since everything is static.
     */
    protected ExecutorHolder() {
    }

    public static ExecutorService getExecutor() {
        return COMMON;
    }

    public static ExecutorService getCommonExecutor() {
        return COMMON;
    }

    public static ExecutorService getDefaultExecutor() {
        return COMMON;
    }

    public static ExecutorService getExecutorService() {
        return COMMON;
    }

    public static ExecutorService e() {
        return COMMON;
    }

    public static ExecutorService getBackgroundExecutor() {
        return BACKGROUND;
    }

    public static ExecutorService backgroundExecutor() {
        return BACKGROUND;
    }

    public static ExecutorService getBackground() {
        return BACKGROUND;
    }

    /**
     * The work, task, request, callback, widget and library getters all return BACKGROUND, so
     * their tasks compete for one bounded pool.
     */
    public static ExecutorService getWorkExecutor() {
        return BACKGROUND;
    }

    public static ExecutorService workExecutor() {
        return BACKGROUND;
    }

    public static ExecutorService getTaskExecutor() {
        return BACKGROUND;
    }

    public static ExecutorService widgetExecutor() {
        return BACKGROUND;
    }

    public static ExecutorService libraryExecutor() {
        return BACKGROUND;
    }

    public static ExecutorService getRequestExecutor() {
        return BACKGROUND;
    }

    public static ExecutorService getCallbackExecutor() {
        return BACKGROUND;
    }

    /**
     * The I/O, database, storage, local, remote and network getters all return the same IO pool.
     */
    public static ExecutorService getIoExecutor() {
        return IO;
    }

    public static ExecutorService getDbExecutor() {
        return IO;
    }

    public static ExecutorService getStorageExecutor() {
        return IO;
    }

    /**
     * The single, report and pay getters also return SERIAL, so all of their tasks share one queue
     * with each other.
     */
    public static ExecutorService getSerialExecutor() {
        return SERIAL;
    }

    public static ExecutorService getSingleExecutor() {
        return SERIAL;
    }

    public static ExecutorService getReportExecutor() {
        return SERIAL;
    }

    public static ExecutorService getPayExecutor() {
        return SERIAL;
    }

    /**
     * The only scheduled executor here; the delayed-task getter is the only one that returns it.
     */
    public static ScheduledExecutorService getDelayedTaskExecutor() {
        return DELAYED;
    }

    public static Executor uiExecutor() {
        return MAIN;
    }

    public static Executor getUiExecutor() {
        return MAIN;
    }

    public static Executor getMainExecutor() {
        return MAIN;
    }

    public static Executor getMain() {
        return MAIN;
    }

    public static Executor mainExecutor() {
        return MAIN;
    }

    /**
     * A thread of the common pool.
     */
    public static Executor looperExecutor() {
        // Returns COMMON, the same cached pool as getExecutor.
        return COMMON;
    }

    public static ExecutorService getInstance() {
        return COMMON;
    }

    public static ExecutorService getConcurrentExecutor() {
        return BACKGROUND;
    }

    public static ExecutorService getParallelExecutor() {
        return BACKGROUND;
    }

    public static ExecutorService getWorkerExecutor() {
        return BACKGROUND;
    }

    public static ExecutorService getSecondaryExecutor() {
        return BACKGROUND;
    }

    public static ExecutorService getLocalExecutor() {
        return IO;
    }

    public static ExecutorService getRemoteExecutor() {
        return IO;
    }

    public static ExecutorService networkExecutor() {
        return IO;
    }

    /** Runs each task on the main looper. */
    private static final class MainThreadExecutor implements Executor {
        /**
         * One handler bound to the main looper, made once for the executor's lifetime.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // On the main thread the task runs inline, before execute returns, rather than after
            // the messages already queued. From any other thread it is posted and runs later on
            // the main looper.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                command.run();
            } else {
                handler.post(command);
            }
        }
    }
}
