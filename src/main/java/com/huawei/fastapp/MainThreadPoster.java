/*
 * Each method forwards unchanged to ThreadUtils.MAIN, so when tasks run, and what removeCallbacks
 * takes away, follow that poster's rules.
 */
package com.huawei.fastapp;

/**
 * Posts work to the main thread: see {@link ThreadUtils#MAIN}.
 */
public final class MainThreadPoster {
    private MainThreadPoster() {
    }

    public static void post(Runnable task) {
        ThreadUtils.MAIN.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        ThreadUtils.MAIN.postDelayed(task, delayMillis);
    }

    public static void removeCallbacks(Runnable task) {
        ThreadUtils.MAIN.removeCallbacks(task);
    }
}
