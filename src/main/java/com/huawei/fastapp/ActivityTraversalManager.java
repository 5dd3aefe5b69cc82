/*
 * Tracks the app's activities through Application lifecycle callbacks that init registers, and
 * keeps a static list whose last element is treated as the top activity. Each callback passes its
 * event to weakly held traversal listeners. The start and stop callbacks count started activities
 * to detect foreground and background switches for foreground listeners. The create and destroy
 * callbacks watch the list size so process listeners hear when an activity reappears after the
 * list emptied in the same process, and when the last one is destroyed. Other methods read the
 * list to find the top activity or context, finish activities by class name, or test which classes
 * are running.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Used through getInstance; the activities list is static and shared by every instance, while
 * counters and listener sets belong to each instance.
 */
public final class ActivityTraversalManager {
    public static final String TAG = "TraversalManager";
    public static final int ONE = 1;

    /**
     * Copy-on-write, so the loops in the finish and name-check methods walk a snapshot that adds
     * and removes from lifecycle callbacks do not disturb. Order matters: the last element is the
     * top activity.
     */
    public static CopyOnWriteArrayList<Activity> activities = new CopyOnWriteArrayList<>();
    /**
     * Number of activities started but not yet stopped, changed only through setActivityCount; its
     * 0-to-positive and positive-to-0 edges drive foreground and background events.
     */
    public int activityCount;
    /**
     * Activity count used by refreshProcessEnter and refreshProcessExit; zero means no activity is
     * tracked for the process, and it is refreshed from the list size only on those transitions.
     */
    public int processActivityCount;
    /**
     * Starts at 0, so the first entry in a process only stores the pid, and later entries in the
     * same pid fire onProcessEntered.
     */
    public int lastProcessId;

    /**
     * Listeners are held weakly, so one that becomes otherwise unreachable can be collected and is
     * then skipped. Access is guarded by listenerLock.
     */
    public Set<WeakReference<TraversalListener>> traversalListeners = new HashSet<>();
    public final Object listenerLock = new Object();
    /**
     * Changed and iterated under the instance monitor, through the synchronized add and remove
     * methods and setActivityCount.
     */
    public CopyOnWriteArrayList<ForegroundListener> foregroundListeners = new CopyOnWriteArrayList<>();

    public CopyOnWriteArrayList<ProcessLifecycleListener> processListeners = new CopyOnWriteArrayList<>();
    /**
     * Starts true, so the first start from zero does not fire onForeground; only a return after a
     * background switch does.
     */
    public boolean foreground = true;
    /**
     * Clock.now() at the last switch to background, or a value passed to setBackgroundTime; 0
     * until either happens.
     */
    public long backgroundTime = 0;
    /**
     * Set to true by the first onActivityCreated.
     */
    public boolean firstActivityCreated = false;

    /**
     * Each callback iterates a snapshot of the traversal listeners, so listeners can add or remove
     * themselves during a callback and listenerLock is not held while they run.
     */
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    Logger3.i(TAG, "onActivityCreated: " + activity);
                    // Listeners run before the activity is appended, so during onActivityCreated2
                    // getTopActivity does not yet return it.
                    if (ArrayUtils.isNotEmpty(traversalListeners)) {
                        Set<WeakReference<TraversalListener>> tempListeners = snapshotListeners();
                        for (WeakReference<TraversalListener> listenerWeakReference : tempListeners) {
                            TraversalListener traversalListener = listenerWeakReference.get();
                            if (traversalListener != null) {
                                traversalListener.onActivityCreated2(activity);
                            }
                        }
                    }
                    if (!firstActivityCreated) {
                        firstActivityCreated = true;
                    }
                    // Appending makes the new activity the top; refreshProcessEnter must come
                    // after so it sees the new list size.
                    activities.add(activity);
                    refreshProcessEnter();
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    Logger3.i(TAG, "onActivityStarted: " + activity);
                    // The counter is updated first, so foreground listeners hear about a switch
                    // before traversal listeners get onActivityStarted2.
                    setActivityCount(activityCount + 1, activity);
                    if (ArrayUtils.isNotEmpty(traversalListeners)) {
                        Set<WeakReference<TraversalListener>> tempListeners = snapshotListeners();
                        for (WeakReference<TraversalListener> listenerWeakReference : tempListeners) {
                            TraversalListener traversalListener = listenerWeakReference.get();
                            if (traversalListener != null) {
                                traversalListener.onActivityStarted2(activity);
                            }
                        }
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    Logger3.i(TAG, "onActivityResumed: " + activity);
                    if (ArrayUtils.isNotEmpty(traversalListeners)) {
                        Set<WeakReference<TraversalListener>> tempListeners = snapshotListeners();
                        for (WeakReference<TraversalListener> listenerWeakReference : tempListeners) {
                            TraversalListener traversalListener = listenerWeakReference.get();
                            if (traversalListener != null) {
                                traversalListener.onActivityResume(activity);
                            }
                        }
                    }
                    // Moves the resumed activity to the end so it becomes the top. Example: list
                    // A, B with A resumed becomes B, A.
                    if (getTopActivity() != null && getTopActivity() != activity) {
                        activities.remove(activity);
                        activities.add(activity);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    Logger3.i(TAG, "onActivityPaused: " + activity);
                    if (ArrayUtils.isNotEmpty(traversalListeners)) {
                        Set<WeakReference<TraversalListener>> tempListeners = snapshotListeners();
                        for (WeakReference<TraversalListener> listenerWeakReference : tempListeners) {
                            TraversalListener traversalListener = listenerWeakReference.get();
                            if (traversalListener != null) {
                                traversalListener.onActivityPaused(activity);
                            }
                        }
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    Logger3.i(TAG, "onActivityStopped: " + activity);
                    // Decrementing first means stopping the last started activity (1 to 0)
                    // switches to background and stamps backgroundTime before traversal listeners
                    // get onActivityStopped2.
                    setActivityCount(activityCount - 1, activity);

                    if (ArrayUtils.isNotEmpty(traversalListeners)) {
                        Set<WeakReference<TraversalListener>> tempListeners = snapshotListeners();
                        for (WeakReference<TraversalListener> listenerWeakReference : tempListeners) {
                            TraversalListener traversalListener = listenerWeakReference.get();
                            if (traversalListener != null) {
                                traversalListener.onActivityStopped2(activity);
                            }
                        }
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    Logger3.i(TAG, "onActivityDestroyed: " + activity);
                    // Listeners run while the activity is still in the list.
                    if (ArrayUtils.isNotEmpty(traversalListeners)) {
                        Set<WeakReference<TraversalListener>> tempListeners = snapshotListeners();
                        for (WeakReference<TraversalListener> listenerWeakReference : tempListeners) {
                            TraversalListener traversalListener = listenerWeakReference.get();
                            if (traversalListener != null) {
                                traversalListener.onActivityDestroyed2(activity);
                            }
                        }
                    }
                    Logger3.i(TAG, "onActivityDestroyed, activities remove : " + activity);
                    // Removal must come before refreshProcessExit, which reads the list size to
                    // decide whether the last activity is gone.
                    activities.remove(activity);
                    refreshProcessExit();
                }
            };

    /**
     * Holds the shared instance, which is created when this holder class is first initialized.
     */
    public static class SingletonHolder {
        public static ActivityTraversalManager INSTANCE
                = new ActivityTraversalManager();

        public static ActivityTraversalManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * One callback for each lifecycle event that the manager passes on. Saving instance state is
     * not passed on.
     */
    public interface TraversalListener {
        void onActivityCreated2(Activity activity);

        void onActivityStarted2(Activity activity);

        void onActivityResume(Activity activity);

        void onActivityPaused(Activity activity);

        void onActivityStopped2(Activity activity);

        void onActivityDestroyed2(Activity activity);
    }

    /**
     * Notified from setActivityCount with the activity whose start or stop caused the switch.
     */
    public interface ForegroundListener {
        void onForeground(Activity activity);

        void onBackground(Activity activity);
    }

    /**
     * Notified by refreshProcessEnter and refreshProcessExit.
     */
    public interface ProcessLifecycleListener {
        void onProcessEntered();

        void onProcessExited();
    }

    public static ActivityTraversalManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Checks if specified activity is the unique running activity.
     * isOnlyTargetActivityRun
     *
     * @param activity The specified activity to check.
     * @return True if the unique activity is just the specified one, otherwise false.
     */
    public static boolean isOnlyTargetActivityRunning(Activity activity) {
        // An empty list counts as true even though nothing matches; otherwise the result is true
        // only when exactly one activity is tracked and it is the same object as the argument.
        if (ArrayUtils.isEmpty(activities)) {
            Logger3.i(TAG, "isOnlyTargetActivityRun, getAfters is null");
            return true;
        }
        if (activities.size() != ONE) {
            Logger3.i(TAG, "isOnlyTargetActivityRun, afters.size() is not one");
            return false;
        }
        boolean result = activity == activities.get(0);
        Logger3.i(TAG, "isOnlyTargetActivityRun : " + result);
        return result;
    }

    /**
     * Determines if there is any running activity that is outside the specified list of activities.
     * isThereOtherActivityRunExcept
     *
     * @param activityNames List of activity names to exclude when checking for running activities.
     * @return True if any running activity is not in the exclusion list, otherwise false.
     */
    public static boolean isOtherActivityRunningExcept(List<String> activityNames) {
        // With nothing tracked the answer is false; with an empty exclusion list any tracked
        // activity counts as other, so the answer is true.
        if (ArrayUtils.isEmpty(activities)) {
            Logger3.i(TAG, "isThereOtherActivityRunExcept, activity running is null");
            return false;
        }
        if (ArrayUtils.isEmpty(activityNames)) {
            Logger3.i(TAG, "activityNames are empty and return true.");
            return true;
        }
        // Returns at the first tracked activity whose class name is not listed. Example: names [A]
        // with activities A, B gives true; with only A it gives false.
        for (Activity activity : activities) {
            String className = activity.getClass().getName();
            if (!activityNames.contains(className)) {
                Logger3.i(TAG, "activity: " + className + " not in " + activityNames);
                return true;
            }
        }
        return false;
    }

    /**
     * Null is ignored. Duplicates are kept and notified once per add.
     */
    public synchronized void addProcessListener(ProcessLifecycleListener processLifecycleListener) {
        if (processLifecycleListener != null) {
            processListeners.add(processLifecycleListener);
        }
    }

    /**
     * Removes only the first occurrence of the listener.
     */
    public synchronized void removeProcessListener(ProcessLifecycleListener processLifecycleListener) {
        processListeners.remove(processLifecycleListener);
    }

    /**
     * Null is ignored; duplicates are kept, and each remove call drops only one occurrence.
     */
    public synchronized void addForegroundListener(ForegroundListener foregroundListener) {
        if (foregroundListener != null) {
            foregroundListeners.add(foregroundListener);
        }
    }

    public synchronized void removeForegroundListener(ForegroundListener foregroundListener) {
        foregroundListeners.remove(foregroundListener);
    }

    public void setBackgroundTime(long time) {
        this.backgroundTime = time;
    }

    public final void refreshProcessEnter() {
        // Acts only while no activity is counted. Example: the count is 0 and the first activity
        // is created, so the size is 1; if lastProcessId already equals myPid, listeners get
        // onProcessEntered, otherwise the pid is stored without notifying. While the count is
        // nonzero, further creations leave it unchanged.
        if (processActivityCount == 0) {
            processActivityCount = ArrayUtils.size(activities);
            if (processActivityCount == ONE) {
                Logger3.i(TAG, "updateTaskLifeCycleStateWhenActivityIn,"
                        + "lastProcessId:" + lastProcessId + ",Process-myPid:" + android.os.Process.myPid());
                if (lastProcessId == android.os.Process.myPid()) {
                    for (ProcessLifecycleListener processLifecycleListener : processListeners) {
                        processLifecycleListener.onProcessEntered();
                    }
                } else {
                    lastProcessId = android.os.Process.myPid();
                }
            }
        }
    }

    public final void refreshProcessExit() {
        // Example: two activities tracked and the count is 1 from entry; destroying one sets the
        // count to 1, and destroying the last sets it to 0 and fires onProcessExited, so the next
        // entry can fire again.
        if (processActivityCount != 0) {
            processActivityCount = ArrayUtils.size(activities);
            if (processActivityCount == 0) {
                for (ProcessLifecycleListener processLifecycleListener : processListeners) {
                    processLifecycleListener.onProcessExited();
                }
            }
        }
    }

    /**
     * Called with activityCount plus or minus one from the start and stop callbacks, and fires
     * only on edges. Example: count 1, foreground, N 0 gives onBackground and stamps
     * backgroundTime; count 0, background, N 1 gives onForeground. Any other call just stores N.
     */
    public final void setActivityCount(int N, Activity activity) {
        Logger3.i(TAG, "updateTaskState, Last: " + activityCount + "|" + foreground + " ,N: " + N);
        if (activityCount == 0 && N > 0 && !foreground) {
            Logger3.i(TAG, "switch to foreground");
            foreground = true;
            // Same monitor as the synchronized add and remove methods, so those calls wait until
            // notification ends.
            synchronized (this) {
                for (ForegroundListener foregroundListener : foregroundListeners) {
                    foregroundListener.onForeground(activity);
                }
            }
        } else if (activityCount > 0 && N == 0 && foreground) {
            Logger3.i(TAG, "switch to background");
            foreground = false;
            backgroundTime = Clock.now();
            Logger3.i(TAG, "switch to background, backgroundTime:" + backgroundTime);
            synchronized (this) {
                for (ForegroundListener foregroundListener : foregroundListeners) {
                    foregroundListener.onBackground(activity);
                }
            }
        }
        // Stored after the checks because they compare against the old value.
        activityCount = N;
    }

    /**
     * Init.
     */
    public void init() {
        // Registers lifecycleCallbacks on the Application taken from AppContextHolder2's context.
        // With no context, or an application context that is not an Application, only a warning is
        // logged and nothing is tracked.
        Logger3.i(TAG, "init");
        Context context = AppContextHolder2.INSTANCE.getContext();
        Application application = null;
        if (context != null) {
            Context appContext = AppContextHolder2.INSTANCE.getContext().getApplicationContext();
            if (appContext instanceof Application) {
                application = (Application) appContext;
            }
        }
        if (application != null) {
            Logger3.i(TAG, "register callbacks");
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        } else {
            Logger3.w(TAG, "init, but application is null");
        }
    }

    /**
     * <p>Add traversal listener to traversalListeners
     *
     * @param listener traversal listener
     */
    public void addTraversalListener(TraversalListener listener) {
        if (listener == null) {
            Logger3.w(TAG, "onTraversalListener is null, skip add");
            return;
        }
        // The identity check skips a listener that is already held, so adding twice keeps one
        // reference.
        synchronized (listenerLock) {
            for (WeakReference<TraversalListener> currentListener : traversalListeners) {
                if (listener == currentListener.get()) {
                    return;
                }
            }
            traversalListeners.add(new WeakReference<>(listener));
        }
    }

    /**
     * Remove a traversal listener.
     *
     * @param listener to remove.
     */
    public void removeTraversalListener(TraversalListener listener) {
        // Removes the first reference whose referent is the same object, then stops.
        synchronized (listenerLock) {
            for (Iterator<WeakReference<TraversalListener>> iterator = traversalListeners.iterator();
                    iterator.hasNext(); ) {
                TraversalListener traversalListener = iterator.next().get();
                if (traversalListener == listener) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Copies the set under the lock so callers iterate a private copy; returns an empty set when
     * nothing is registered.
     */
    public final Set<WeakReference<TraversalListener>> snapshotListeners() {
        Set<WeakReference<TraversalListener>> snapshotListeners;
        synchronized (listenerLock) {
            snapshotListeners = ArrayUtils.isNotEmpty(traversalListeners)
                    ? new HashSet<>(traversalListeners)
                    : new HashSet<WeakReference<TraversalListener>>();
        }
        return snapshotListeners;
    }


    /**
     * isForeground
     *
     * @return foreground
     */
    public boolean isForeground() {
        return foreground;
    }

    public void finishAllActivities() {
        if (ArrayUtils.isEmpty(activities)) {
            return;
        }
        // Walks a snapshot, so removals made by onActivityDestroyed do not affect this loop.
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    public void finishActivitiesExcept(String exceptActivityName) {
        if (ArrayUtils.isEmpty(activities)) {
            Logger3.e(TAG, "finishAllActivities, activity name empty.");
            return;
        }
        for (Activity activity : activities) {
            String activityName = activity.getClass().getName();
            // Finishes every tracked activity whose class name does not match the kept name under
            // StringUtils4.matchesName.
            if (!StringUtils4.matchesName(activityName, exceptActivityName)) {
                activity.finish();
            }
        }
    }

    /**
     * finish activity by name
     */
    public void finishActivityByName(String activityName) {
        // An empty name finishes nothing; otherwise every matching activity is finished, which can
        // be several.
        if (StringUtils4.isEmpty(activityName)) {
            Logger3.e(TAG, "finishActivity, activity name empty.");
            return;
        }
        for (Activity activity : activities) {
            String activityFullName = activity.getClass().getName();
            if (StringUtils4.matchesName(activityFullName, activityName)) {
                activity.finish();
            }
        }
    }

    /**
     * Returns the last element, which the create and resume callbacks keep as the newest; null
     * when the list is empty.
     */
    public Activity getTopActivity() {
        if (ArrayUtils.isEmpty(activities)) {
            return null;
        }
        return activities.get(activities.size() - 1);
    }

    /**
     * Gets top context.
     *
     * @return the top context
     */
    public Context getTopContext() {
        if (ArrayUtils.isEmpty(activities)) {
            return AppContextHolder2.INSTANCE.getContext();
        }

        // Walks from the top down and skips activities in picture-in-picture mode on API 26 and
        // above, where that check exists. Falls back to the app context if none qualifies.
        // Example: list A, B with B in picture-in-picture returns A.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    && (activity != null)
                    && activity.isInPictureInPictureMode()) {
                continue;
            }
            return activity;
        }
        return AppContextHolder2.INSTANCE.getContext();
    }

    /**
     * has activities
     *
     * @return boolean
     */
    public boolean hasActivities() {
        // Counts activities created and not yet destroyed, unlike hasNoActivities, which looks at
        // started ones.
        return activities.size() != 0;
    }

    /**
     * No activity visible
     *
     * @return true if no activity visible; false otherwise.
     */
    public boolean hasNoActivities() {
        // Based on activityCount, so it is true when every activity is stopped even if some are
        // still in the list.
        return activityCount == 0;
    }

    /**
     * are all activities in a specified list
     *
     * @param activityNames activitynames
     * @return boolean
     */
    public boolean areAllActivitiesIn(List<String> activityNames) {
        // An empty activity list or an empty name list gives false.
        if (ArrayUtils.isEmpty(activities)) {
            return false;
        }
        if (ArrayUtils.isEmpty(activityNames)) {
            return false;
        }
        // Every tracked activity's class must be in the list. Example: names [A, B] with activities
        // A, B, C give false.
        for (Activity activity : activities) {
            if (!activityNames.contains(activity.getClass().getName())) {
                return false;
            }
        }
        return true;
    }

    public long getBackgroundTime() {
        return backgroundTime;
    }
}
