package com.huawei.fastapp;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps a weak reference to the activity whose lifecycle changed last.
 */
public final class ActivityRefRecorder {
    private static final ActivityRefRecorder INSTANCE = new ActivityRefRecorder();

    private WeakReference<Activity> lastActivity;

    private ActivityRefRecorder() {
    }

    public static ActivityRefRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized void record(WeakReference<Activity> activityRef) {
        lastActivity = activityRef;
    }
}
