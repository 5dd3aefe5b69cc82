/*
 * The safe methods return true once the start call has returned, and false for null input or a
 * caught failure. launch and launchForResult call the activity directly, with no checks. Only
 * ActivityNotFoundException and SecurityException are caught, so any other exception still reaches
 * the caller.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Starts activities without letting a missing or protected target crash the caller: the failure
 * is logged and nothing is started.
 */
public final class ActivityLauncher2 {
    private static final String TAG = "ActivityLauncher2";

    private ActivityLauncher2() {
    }

    public static boolean safeStartActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        try {
            // A start from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or the framework
            // throws. The flag is added to the caller's own intent, so it stays set after the
            // call.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            // Only the exception's simple class name is logged, not its message or the intent.
            FastLogUtils.eF(TAG, "start activity failed: " + e.getClass().getSimpleName());
            return false;
        }
    }

    public static boolean safeStartActivityForResult(Activity activity, Intent intent, int requestCode) {
        if (activity == null || intent == null) {
            return false;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            FastLogUtils.eF(TAG, "start activity for result failed: " + e.getClass().getSimpleName());
            return false;
        }
    }

    /**
     * Starts the activity; unlike safeStartActivity, a failure reaches the caller as the
     * RuntimeException that startActivity throws.
     */
    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    public static void launchForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
