/*
 * Keeps strong references to the store's open activities in the order they were added, so
 * finishAll can close them newest first. add, remove, clear and finishAll all synchronize on the
 * single instance, so the list is only touched under its lock.
 */
package com.huawei.fastapp;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's open activities, in the order they were created.
 */
public final class ActivityStackManager {
    private static final ActivityStackManager INSTANCE = new ActivityStackManager();

    private final List<Activity> activities = new ArrayList<>();

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Activity activity) {
        // A null activity or one already held is ignored, so each activity appears once and keeps
        // its first position.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    public synchronized void clear() {
        activities.clear();
    }

    /**
     * Finishes every open activity, newest first, and empties the stack.
     */
    synchronized void finishAll() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
