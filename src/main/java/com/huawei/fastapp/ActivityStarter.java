/*
 * Wraps the platform's activity starts so callers get a boolean instead of an exception. The
 * context, for-result and fragment paths each reject null input, then start, and turn
 * ActivityNotFoundException and SecurityException into a logged false. The overloads that take api
 * and pagePath only add an info log line naming the hosted app's API and page before delegating,
 * and the Foreground variants delegate to those unchanged.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Starts activities without letting a missing target or a refused start crash the caller; a start from a
 * context that is no activity gets FLAG_ACTIVITY_NEW_TASK.
 */
public final class ActivityStarter {
    private static final String TAG = "ActivityStarter";

    private ActivityStarter() {
    }

    /** A step run once the start is confirmed. */
    public interface Runnable2 {
        void run();
    }

    public static boolean startContextActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            AppLogger.e(TAG, "startContextActivity: context or intent is null");
            return false;
        }
        // Android refuses a start from an application or service context without
        // FLAG_ACTIVITY_NEW_TASK. The flag is added to the caller's own Intent object, so it stays
        // on that intent after the call.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            AppLogger.e(TAG, "startContextActivity failed: " + e.getClass().getSimpleName());
            return false;
        }
    }

    /**
     * Behaves exactly as startContextActivity and logs nothing of its own.
     */
    public static boolean startActivity(Context context, Intent intent) {
        return startContextActivity(context, intent);
    }

    /**
     * Starts an activity on behalf of a hosted app's API call.
     *
     * @param api the API that asks for the start
     * @param pagePath the page of the hosted app that calls it
     */
    public static boolean startActivity(Context context, Intent intent, String api, String pagePath) {
        AppLogger.i(TAG, "start for " + api + " from " + pagePath);
        return startContextActivity(context, intent);
    }

    public static boolean startContextForeground(Context context, Intent intent, String api, String pagePath) {
        return startActivity(context, intent, api, pagePath);
    }

    /**
     * No flag is added here, because the caller is an activity. The result comes back to that
     * activity's onActivityResult under requestCode.
     */
    public static boolean startActivityForResult(Activity activity, Intent intent, int requestCode) {
        if (activity == null || intent == null) {
            AppLogger.e(TAG, "startActivityForResult: activity or intent is null");
            return false;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            AppLogger.e(TAG, "startActivityForResult failed: " + e.getClass().getSimpleName());
            return false;
        }
    }

    public static boolean startActivityForResult(Activity activity, Intent intent, String api, String pagePath,
        int requestCode) {
        AppLogger.i(TAG, "start for result for " + api + " from " + pagePath);
        return startActivityForResult(activity, intent, requestCode);
    }

    public static boolean startActivityForResultForeground(Activity activity, Intent intent, String api,
        String pagePath, int requestCode) {
        return startActivityForResult(activity, intent, api, pagePath, requestCode);
    }

    public static boolean startFragmentActivity(Fragment fragment, Intent intent) {
        if (fragment == null || intent == null) {
            return false;
        }
        try {
            fragment.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException | IllegalStateException e) {
            AppLogger.e(TAG, "startFragmentActivity failed: " + e.getClass().getSimpleName());
            return false;
        }
    }
}
