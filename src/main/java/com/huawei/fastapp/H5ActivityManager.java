package com.huawei.fastapp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * H5Activity Manager
 *
 */
public final class H5ActivityManager {
    public static final String TAG = "H5ActivityManager";

    /**
     * Set while a launch is in flight, so an idle check does not kill the process before the new
     * activity is cached.
     */
    public static volatile AtomicBoolean isActivityStarting = new AtomicBoolean(false);

    public static volatile H5ActivityManager instance = null;

    public static final Object lock = new Object();

    public static volatile ConcurrentHashMap<String, Activity> h5Activities = new ConcurrentHashMap<>();

    /**
     * get Instance
     *
     * @return instance
     */
    public static H5ActivityManager getInstance() {
        // Double-checked locking: instance is volatile and re-checked under lock, so concurrent
        // first calls still create only one manager.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new H5ActivityManager();
                }
            }
        }
        return instance;
    }

    /**
     * kill process if no activity is starting and no activity is cached
     */
    public static void killProcessIfIdle() {
        // The process survives if either a launch is in flight or any activity is still cached;
        // only both clear allows the kill.
        if (getInstance().hasActivityStarting() || !getInstance().isActivitiesEmpty()) {
            return;
        }

        // Kills the current process itself; nothing after this call runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * set Activity Starting is true
     */
    public void markActivityStarting() {
        isActivityStarting.set(true);
    }

    public void clearActivities() {
        h5Activities.clear();
    }

    /**
     * set Activity Starting is false
     */
    public void markActivityFinished() {
        isActivityStarting.set(false);
    }

    /**
     * finish activity
     */
    public void finishActivity(@NonNull String packageName) {
        // The activity is finished before its entry is dropped, and removeActivity then schedules
        // a delayed idle check.
        Activity activity = h5Activities.get(packageName);
        if (activity != null) {
            activity.finish();
        }
        removeActivity(packageName);
    }

    /**
     * getActivity
     *
     * @param manifestUrl key of the cached activity
     * @return Activity
     */
    public Activity getActivity(@NonNull String manifestUrl) {
        return h5Activities.get(manifestUrl);
    }

    /**
     * get activity numbers
     *
     * @return activity number
     */
    public int getActivityCount() {
        new StringBuilder().append("h5ActivitiesMap.size() = ").append(h5Activities.size());
        return h5Activities.size();
    }

    /**
     * check if has activity starting
     *
     * @return true or false
     */
    public boolean hasActivityStarting() {
        boolean isStarting = isActivityStarting.get();
        new StringBuilder().append("hasActivityStarting = ").append(isStarting);
        return isStarting;
    }

    /**
     * check if cache is empty
     *
     * @return true or false
     */
    public boolean isActivitiesEmpty() {
        boolean empty = h5Activities.isEmpty();
        new StringBuilder().append("h5ActivitiesMap.isEmpty() = ").append(empty);
        return empty;
    }

    /**
     * check Activity Running
     *
     * @param packageName packageName
     * @return true or false
     */
    public boolean isActivityRunning(@NonNull String packageName) {
        boolean result = false;
        // False both for an absent key and for a cached activity that is already finishing or
        // destroyed.
        if (h5Activities.containsKey(packageName)) {
            Activity activity = h5Activities.get(packageName);
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                result = true;
            }
        }
        new StringBuilder().append("is Running = ").append(result);
        return result;
    }

    public final void scheduleProcessKill() {
        // Runs on the main thread one second later and re-reads state then, so a launch marked or
        // cached in that second keeps the process alive.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> killProcessIfIdle(), 1000L);
    }

    /**
     * Caches the activity under its package name, finishing a running activity already cached for it
     *
     * @param currentActivity the activity caches to h5ActivitiesMap
     */
    public void putActivity(@NonNull final Activity currentActivity) {
        // Holding lock makes replacing an entry atomic with respect to both remove methods.
        synchronized (lock) {
            String packageName = new SafeIntent(currentActivity.getIntent()).
                    getStringExtra("rpk_load_package");

            // Without the "rpk_load_package" extra, or with an empty one, nothing is cached.
            if (TextUtils.isEmpty(packageName)) {
                new StringBuilder().append("put activity failed, packageName=").append(packageName);
                return;
            }

            // At most one live activity per package: a running predecessor is finished before the
            // new one takes its key.
            if (h5Activities.containsKey(packageName)) {
                Activity activity = h5Activities.get(packageName);
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    activity.finish();
                }
            }

            h5Activities.put(packageName, currentActivity);
            new StringBuilder().append("put activity success, packageName=").append(packageName);
        }
    }

    /**
     * Remove Activity by packagename
     *
     * @param packageName packageName
     */
    public void removeActivity(@NonNull String packageName) {
        synchronized (lock) {
            if (h5Activities.containsKey(packageName)) {
                h5Activities.remove(packageName);

                new StringBuilder().append("remove activity success, Map size now = ").append(h5Activities.size())
                        .append(", packageName = ").append(packageName);
            }
            // The idle check is scheduled even when the key was not present.
            scheduleProcessKill();
        }
    }

    /**
     * Remove Activity by packagename, only if it is the cached one
     *
     * @param packageName     packageName
     * @param currentActivity the activity caches to h5ActivitiesMap
     */
    public void removeActivityIfSame(@NonNull String packageName, @NonNull Activity currentActivity) {
        synchronized (lock) {
            if (h5Activities.containsKey(packageName)) {
                Activity activity = h5Activities.get(packageName);
                // Identity check, so removal by a replaced activity leaves its successor cached
                // under the same package.
                if (activity != currentActivity) {
                    return;
                }
                h5Activities.remove(packageName);

                new StringBuilder().append("remove activity success, Map size now = ").append(h5Activities.size())
                        .append(", packageName = ").append(packageName);
                // Unlike removeActivity, the idle check is scheduled only when an entry was
                // actually removed.
                scheduleProcessKill();
            }
        }
    }
}
