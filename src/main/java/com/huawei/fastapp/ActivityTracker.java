/*
 * Holds each registered activity through a WeakReference, in registration order, so the list never
 * keeps an activity from being collected. Both register and unregister sweep out references the
 * collector has cleared, and both run under the instance lock.
 */
package com.huawei.fastapp;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tracks the store's activities: each BaseActivity registers itself when it resumes. Activities are
 * held weakly, once each, so a finished activity drops out.
 */
public final class ActivityTracker {
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Activity activity) {
        if (activity == null) {
            return;
        }
        // Any earlier entry for the same activity is removed before appending. This keeps the
        // activity listed once and moves it to the end, so the most recently registered one is
        // last. The comparison is by identity.
        Iterator<WeakReference<Activity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity tracked = iterator.next().get();
            if (tracked == null || tracked == activity) {
                iterator.remove();
            }
        }
        activities.add(new WeakReference<>(activity));
    }

    public synchronized void unregister(Activity activity) {
        Iterator<WeakReference<Activity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity tracked = iterator.next().get();
            if (tracked == null || tracked == activity) {
                iterator.remove();
            }
        }
    }

    /**
     * Receives a tracked activity.
     */
    public interface ActivityHandler {
        void handleActivity(Activity activity);
    }
}
