package com.huawei.fastapp;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Watches the game's activity while it is resumed (for the engine's debugging; off unless
 * enabled): start marks the activity watched, stop ends the watch.
 */
public final class LifecycleMonitor {
    public static volatile boolean enabled;

    private static WeakReference<Activity> watched = new WeakReference<>(null);

    private LifecycleMonitor() {
    }

    public static synchronized void start(Activity activity) {
        watched = new WeakReference<>(activity);
    }

    /**
     * @param activity the activity that pauses
     * @param force end the watch even when another activity is watched
     */
    public static synchronized void stop(Activity activity, boolean force) {
        if (force || watched.get() == activity) {
            watched = new WeakReference<>(null);
        }
    }
}
