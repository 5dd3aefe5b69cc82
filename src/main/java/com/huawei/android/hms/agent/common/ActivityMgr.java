/*
 * Registers itself with the Application as both activity-lifecycle and component callbacks. From
 * those events it keeps an ordered list of live activities plus a current one, and passes each
 * event on to a separate callback list for that event kind. Created and resumed move an activity
 * to the end of the list and make it current, destroyed removes it, and the other events are only
 * passed on. One lock, the enum constant itself, guards the lists; each dispatch takes a snapshot
 * under the lock and calls the callbacks outside it. No event arrives until init has registered
 * the manager.
 */
package com.huawei.android.hms.agent.common;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities, newest last, and tells the registered callbacks of their
 * lifecycle. {@link #init} hooks it to the application once.
 */
public enum ActivityMgr implements Application.ActivityLifecycleCallbacks, ComponentCallbacks {
    INST;

    /**
     * Holds each live activity at most once, ordered by its last create or resume; only
     * onActivityDestroyed removes entries.
     */
    private final List<Activity> activities = new ArrayList<>();

    private final List<IActivityCreateCallback> createCallbacks = new ArrayList<>();

    private final List<IActivityStartCallback> startCallbacks = new ArrayList<>();

    private final List<IActivityResumeCallback> resumeCallbacks = new ArrayList<>();

    private final List<IActivityPauseCallback> pauseCallbacks = new ArrayList<>();

    private final List<IActivityStoppedCallback> stopCallbacks = new ArrayList<>();

    private final List<IActivityDestroyedCallback> destroyedCallbacks = new ArrayList<>();

    private final List<IActivityConfigurationChangedCallback> configurationCallbacks = new ArrayList<>();

    private Application application;

    /**
     * Set by init, create and resume; onActivityDestroyed replaces it with the list's newest entry
     * when it is the one destroyed, and getLastActivity skips it once it is finishing.
     */
    private Activity currentActivity;

    public void init(Application app, Activity initActivity) {
        synchronized (this) {
            // Comparing by identity keeps a repeat init with the same application from registering
            // twice, which would deliver every event twice; a different application is unhooked
            // first so that only one of them sends events.
            if (application != app) {
                if (application != null) {
                    application.unregisterActivityLifecycleCallbacks(this);
                    application.unregisterComponentCallbacks(this);
                }
                application = app;
                app.registerActivityLifecycleCallbacks(this);
                app.registerComponentCallbacks(this);
            }
            // An activity created before registration never got onActivityCreated, so the caller
            // passes it here to have it tracked and made current.
            if (initActivity != null) {
                addActivity(initActivity);
                currentActivity = initActivity;
            }
        }
    }

    public List<Activity> getActivities() {
        synchronized (this) {
            // Returns a copy, so the caller can iterate or keep it while lifecycle events change
            // the list.
            return new ArrayList<>(activities);
        }
    }

    /**
     * The activity that was created or resumed last, or null when none is alive.
     */
    public Activity getLastActivity() {
        synchronized (this) {
            if (currentActivity != null && !currentActivity.isFinishing()) {
                return currentActivity;
            }
            // The fallback is the list's last entry, taken without a finishing check.
            return activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }

    public Activity getCurrentActivity() {
        return getLastActivity();
    }

    public void registerActivityCreateEvent(IActivityCreateCallback callback) {
        add(createCallbacks, callback);
    }

    public void unRegisterActivityCreateEvent(IActivityCreateCallback callback) {
        remove(createCallbacks, callback);
    }

    public void registerActivityStartEvent(IActivityStartCallback callback) {
        add(startCallbacks, callback);
    }

    public void registerActivitResumeEvent(IActivityResumeCallback callback) {
        add(resumeCallbacks, callback);
    }

    public void unRegisterActivitResumeEvent(IActivityResumeCallback callback) {
        remove(resumeCallbacks, callback);
    }

    public void registerActivitPauseEvent(IActivityPauseCallback callback) {
        add(pauseCallbacks, callback);
    }

    public void unRegisterActivitPauseEvent(IActivityPauseCallback callback) {
        remove(pauseCallbacks, callback);
    }

    public void registerActivitStopEvent(IActivityStoppedCallback callback) {
        add(stopCallbacks, callback);
    }

    public void unRegisterActivitStopEvent(IActivityStoppedCallback callback) {
        remove(stopCallbacks, callback);
    }

    public void registerActivitDestroyedEvent(IActivityDestroyedCallback callback) {
        add(destroyedCallbacks, callback);
    }

    public void unRegisterActivitDestroyedEvent(IActivityDestroyedCallback callback) {
        remove(destroyedCallbacks, callback);
    }

    public void registerConfigurationChangedEvent(IActivityConfigurationChangedCallback callback) {
        add(configurationCallbacks, callback);
    }

    public void unRegisterConfigurationChangedEvent(IActivityConfigurationChangedCallback callback) {
        remove(configurationCallbacks, callback);
    }

    private <T> void add(List<T> list, T callback) {
        synchronized (this) {
            // Null and already registered callbacks are ignored, so each one is told once per
            // event; removing one that is absent changes nothing.
            if (callback != null && !list.contains(callback)) {
                list.add(callback);
            }
        }
    }

    private <T> void remove(List<T> list, T callback) {
        synchronized (this) {
            list.remove(callback);
        }
    }

    private <T> List<T> copy(List<T> list) {
        synchronized (this) {
            // Dispatch loops over this snapshot outside the lock, so a callback may register or
            // unregister callbacks during its own call without disturbing the loop.
            return new ArrayList<>(list);
        }
    }

    private void addActivity(Activity activity) {
        synchronized (this) {
            // Removing first keeps one entry per activity and moves it to the end: with [A, B],
            // resuming A gives [B, A].
            activities.remove(activity);
            activities.add(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        addActivity(activity);
        currentActivity = activity;
        for (IActivityCreateCallback callback : copy(createCallbacks)) {
            callback.onActivityCreate(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (IActivityStartCallback callback : copy(startCallbacks)) {
            callback.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        addActivity(activity);
        currentActivity = activity;
        for (IActivityResumeCallback callback : copy(resumeCallbacks)) {
            callback.onActivityResume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (IActivityPauseCallback callback : copy(pauseCallbacks)) {
            callback.onActivityPause(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (IActivityStoppedCallback callback : copy(stopCallbacks)) {
            callback.onActivityStopped(activity);
        }
    }

    /**
     * Required by the lifecycle interface; saved state plays no part in the tracking.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (this) {
            // Example: with list [A, B, C] and current C, destroying C leaves [A, B] and makes B
            // current, so callbacks get (C, B); destroying the only activity X gives (X, null).
            activities.remove(activity);
            if (currentActivity == activity) {
                currentActivity = activities.isEmpty() ? null : activities.get(activities.size() - 1);
            }
        }
        // Read after the lock is released and through getLastActivity, so a finishing current
        // activity is skipped here just as it is for other callers.
        Activity next = getLastActivity();
        for (IActivityDestroyedCallback callback : copy(destroyedCallbacks)) {
            callback.onActivityDestroyed(activity, next);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (IActivityConfigurationChangedCallback callback : copy(configurationCallbacks)) {
            callback.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onLowMemory() {
    }
}
