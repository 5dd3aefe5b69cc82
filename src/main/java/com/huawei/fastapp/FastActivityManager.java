/*
 * Tracks activities on one stack held by a static shared instance: pushActivity adds each new
 * activity once, popActivity removes it, and the stack answers top, size and last-activity queries
 * and drives bulk finishing. pushActivity, popActivity, getTopActivity, isLastActivity,
 * getActivityStack and setDebug synchronize on the static LOCK, while the size, index and count
 * helpers read without it. Entries are matched by reference. The manualClear flag and
 * lastActivityInfo, compared with the uri and params extras from getActivityInfo, decide whether a
 * push finishes every other activity.
 */
package com.huawei.fastapp;

import android.app.Activity;

import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.Iterator;
import java.util.Stack;

public final class FastActivityManager {
    public static final String TAG = "FastActivityManager";
    public static final Object LOCK = new Object();
    public static final FastActivityManager instance = new FastActivityManager();
    public final Stack<Activity> activityStack = new Stack<>();
    /**
     * Reset to null when the activity whose getActivityInfo equals it is popped, and whenever the
     * stack becomes empty.
     */
    public String lastActivityInfo;
    /**
     * When true, each successful push calls finishOtherActivities, which sets or clears this flag
     * again.
     */
    public boolean manualClear = false;
    public boolean debug = false;

    public static FastActivityManager getInstance() {
        return instance;
    }

    /**
     * Linear scan by reference, returning -1 when the activity is absent.
     */
    public int indexOfActivity(Activity activity) {
        int stackSize = activityStack.size();
        for (int i = 0; i < stackSize; i++) {
            if (activity == activityStack.get(i)) {
                return i;
            }
        }
        return -1;
    }

    public int getStackCount() {
        return activityStack.size();
    }

    public Activity getTopActivity() {
        synchronized (LOCK) {
            // Checked first because Stack.peek throws EmptyStackException on an empty stack.
            if (getStackCount() <= 0) {
                return null;
            }
            Activity topActivity = activityStack.peek();
            return topActivity;
        }
    }

    public boolean isStackEmpty() {
        return activityStack.isEmpty();
    }

    /**
     * Whether the activity is the only one left on the stack.
     */
    public boolean isLastActivity(Activity activity) {
        synchronized (LOCK) {
            return activityStack.size() == 1 && activityStack.peek() == activity;
        }
    }

    public Stack<Activity> getActivityStack() {
        Stack<Activity> stack;
        synchronized (LOCK) {
            // Returns the live stack, not a copy, so later pushes and pops show through it.
            stack = this.activityStack;
        }
        return stack;
    }

    public void pushActivity(final Activity activity) {
        synchronized (LOCK) {
            StringBuilder sb = new StringBuilder();
            sb.append("push() called with: activity = [");
            sb.append(activity);
            sb.append("],isManualClear=");
            sb.append(this.manualClear);
            ActivityStackLogger.logPush(this.debug, activity);
            // Null and already-present activities are skipped, so the stack holds each activity at
            // most once. The logger still sees every call.
            if (activity != null && !this.activityStack.contains(activity)) {
                this.activityStack.add(activity);
                // Runs after the add, so the new activity is on the stack and is the one spared.
                if (this.manualClear) {
                    finishOtherActivities(activity);
                }
            }
            StringBuilder sb2 = new StringBuilder();
            sb2.append("push: activityStack.size=");
            sb2.append(this.activityStack.size());
        }
    }

    public int getActiveActivityCount() {
        int count = 0;
        for (int i = 0; i < this.activityStack.size(); i++) {
            Activity activity = this.activityStack.get(i);
            // Finishing activities are not counted, so the result can be below getStackSize.
            if (activity != null && !activity.isFinishing()) {
                count++;
            }
        }
        return count;
    }

    public int getStackSize() {
        return this.activityStack.size();
    }

    public void popActivity(final Activity activity) {
        synchronized (LOCK) {
            new StringBuilder().append("pop activity=").append(activity);
            if (activity != null) {
                // The logger decides on the stack as it was before removal.
                final boolean shouldLogStack = ActivityStackLogger.logPop(this.debug, this.activityStack, activity);
                this.activityStack.remove(activity);
                String activityInfo = getActivityInfo(activity);
                String lastInfo = this.lastActivityInfo;
                if (lastInfo != null && lastInfo.equals(activityInfo)) {
                    this.manualClear = false;
                    this.lastActivityInfo = null;
                }
                // An empty stack drops the recorded info and calls FileUtils2.clearUriCache.
                // Otherwise the stack is logged only if logPop asked for it.
                if (this.activityStack.isEmpty()) {
                    this.lastActivityInfo = null;
                    FileUtils2.clearUriCache();
                } else if (shouldLogStack) {
                    ActivityStackLogger.logStack(this.activityStack);
                }
            }
        }
    }

    // Finishes every other activity, unless the recorded activity info differs from this one's.
    public void finishOtherActivities(Activity activity) {
        // With recorded info that differs, this only sets manualClear, so a later push tries
        // again. With no recorded info or a match, it clears the flag first.
        try {
            String activityInfo = getActivityInfo(activity);
            String lastInfo = this.lastActivityInfo;
            if (lastInfo != null && !lastInfo.equals(activityInfo)) {
                this.manualClear = true;
                return;
            }
            this.manualClear = false;
            // Walks a copy, so changes to activityStack while activities finish do not disturb
            // this loop.
            Stack stack = new Stack();
            for (int i = 0; i < this.activityStack.size(); i++) {
                stack.push(this.activityStack.get(i));
            }
            Iterator it = stack.iterator();
            while (it.hasNext()) {
                Activity stackedActivity = (Activity) it.next();
                if (stackedActivity != activity) {
                    stackedActivity.finish();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads the stack without LOCK and finishes each non-null entry in stack order; nothing is
     * removed here.
     */
    public void finishAll() {
        Stack<Activity> activityStack = getActivityStack();
        if (activityStack == null || activityStack.size() <= 0) {
            return;
        }
        for (int i = 0; i < activityStack.size(); i++) {
            Activity activity = activityStack.get(i);
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Concatenates the uri and params string extras, uri first, with no separator. The result is
     * empty when ActivityUtils.hasTestExtra returns true or when neither extra is present.
     */
    public final String getActivityInfo(Activity activity) {
        SafeIntent safeIntent = new SafeIntent(activity.getIntent());
        StringBuilder sb = new StringBuilder();
        if (!ActivityUtils.hasTestExtra(safeIntent)) {
            if (safeIntent.hasExtra("uri")) {
                sb.append(safeIntent.getStringExtra("uri"));
            }
            if (safeIntent.hasExtra("params")) {
                sb.append(safeIntent.getStringExtra("params"));
            }
        }
        return sb.toString();
    }

    public void setLastActivityInfo(String lastActivityInfo) {
        this.lastActivityInfo = lastActivityInfo;
    }

    public void setDebug(boolean debug) {
        synchronized (LOCK) {
            this.debug = debug;
            ActivityStackLogger.logDebugState(debug, this.activityStack);
        }
    }
}
