package com.huawei.fastapp;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread (now, later, or from the main thread at once) or on the shared pool.
 */
public final class ThreadUtils {
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Runs the task now when called on the main thread, else posts it there. */
    public static void runOnUiThread(Runnable task) {
        if (isMainThread()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    public static void runOnMainThread(Runnable task) {
        runOnUiThread(task);
    }

    public static void run(Runnable task) {
        runOnUiThread(task);
    }

    public static void post(Runnable task) {
        MAIN.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }

    public static void runDelayed(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }

    public static void runOnMainThreadDelayed(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }

    public static void runOnUiThreadDelayed(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }

    public static void removeCallbacks(Runnable task) {
        MAIN.removeCallbacks(task);
    }

    public static void execute(Runnable task) {
        ExecutorHolder.getExecutor().execute(task);
    }

    public static void runInBackground(Runnable task) {
        ExecutorHolder.getBackgroundExecutor().execute(task);
    }
}
