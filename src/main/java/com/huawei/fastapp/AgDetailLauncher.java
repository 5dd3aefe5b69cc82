package com.huawei.fastapp;

import android.app.Activity;

/**
 * Checks on the activity that a launch hands its result to.
 */
public final class AgDetailLauncher {
    private AgDetailLauncher() {
    }

    /**
     * True when the activity is gone, finishing or destroyed, so nothing may be shown on it.
     */
    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isInvalid(Activity activity) {
        return isActivityInvalid(activity);
    }
}
