/*
 * start records the activity through a weak reference, together with its settings, and replaces
 * whatever was recorded before. stop clears the record only for that same activity, or when
 * forced, so a late stop from an older activity leaves a newer one in place.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * LifecycleMonitor with settings (config): watches the game's activity while it is resumed, off
 * unless enabled.
 */
public final class ConfigurableLifecycleMonitor {
    public static volatile boolean enabled;

    public static volatile Bundle config = new Bundle();

    /**
     * A weak reference, so recording the activity here does not keep it alive after it is
     * destroyed.
     */
    private static WeakReference<Activity> watched = new WeakReference<>(null);

    private static Bundle watchedConfig;

    private ConfigurableLifecycleMonitor() {
    }

    public static synchronized void start(Activity activity, Bundle settings) {
        watched = new WeakReference<>(activity);
        watchedConfig = settings;
    }

    public static synchronized void stop(Activity activity, boolean force) {
        if (force || watched.get() == activity) {
            watched = new WeakReference<>(null);
            watchedConfig = null;
        }
    }
}
