package com.huawei.fastapp;

/**
 * The store's app-level state as its activities report it: paused when one pauses, quitting when the
 * app is told to quit (locale change, self upgrade, home country change, restart).
 */
public final class AppLifecycleNotifier {
    private static final String TAG = "AppLifecycleNotifier";

    private static volatile long lastPauseTime;

    private static volatile boolean quitting;

    private AppLifecycleNotifier() {
    }

    public static void notifyPause() {
        lastPauseTime = System.currentTimeMillis();
    }

    public static void notifyQuit() {
        quitting = true;
        AppLogger.info(TAG, "app quit requested");
    }
}
