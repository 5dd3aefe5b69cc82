/*
 * Starts activities behind null checks, an intent resolution check and a catch of the exceptions
 * the start may throw, and reports the outcome as a boolean instead of throwing. Each of the four
 * start methods calls canResolveIntent first. An intent that no installed activity can handle
 * therefore returns false without an attempt. Failures are only logged.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

/**
 * ActivityUtils, used to change activity
 *
 */
public final class SafeActivityStarter  {
    public static final String TAG = "ActivityUtils";
    /**
     * Upper bound of the request code range checked by safeStartActivityForResult.
     */
    public static final int MAX_REQUEST_CODE = 65535;

    /**
     * Checks whether the intent can be resolved to an activity
     * @param context context
     * @param intent intent
     * @return true if can be started safe
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        // Any missing input, including a null PackageManager, counts as not resolvable.
        if (context == null) {
            return false;
        }

        if (intent == null) {
            return false;
        }

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return false;
        }
        // resolveActivity with no flags returns the best matching activity, or null when none
        // matches.
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
        if (resolveInfo != null) {
            return true;
        }

        return false;
    }

    /**
     * start activity without result
     * context.startActivity(intent)
     *
     * @param context context
     * @param intent intent
     * @return true if the activity has started
     */
    public static boolean safeStartActivity(Context context, Intent intent) {
        if (context == null) {
            Log.w(TAG, "safeStartActivity by context, context can not be null!");
            return false;
        }

        if (intent == null) {
            Log.w(TAG, "safeStartActivity by context, intent can not be null!");
            return false;
        }

        if (!canResolveIntent(context, intent)) {
            Log.w(TAG, "safeStartActivity by context, intent can not be resolved!");
            return false;
        }

        // A start from a non-Activity context, such as an application context, needs
        // FLAG_ACTIVITY_NEW_TASK or the platform throws; the flag is added to the caller's own
        // intent object.
        if (!(context instanceof Activity)) {
            // add the FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException firstException) {
            Log.e(TAG, "safeStartActivity ActivityNotFoundException");
        } catch (Exception secondException) {
            Log.e(TAG, "safeStartActivity Exception");
        }

        return false;
    }

    /**
     * start activity with options
     * context.startActivity(intent, bundle)
     */
    public static boolean safeStartActivityWithOptions(Context context, Intent intent,
            Bundle bundle) {
        if (context == null) {
            Log.w(TAG, "safeStartActivity by context, context can not be null!");
            return false;
        }

        if (intent == null) {
            Log.w(TAG, "safeStartActivity by context, intent can not be null!");
            return false;
        }

        if (!canResolveIntent(context, intent)) {
            Log.w(TAG, "safeStartActivity by context, intent can not be resolved!");
            return false;
        }

        // Same flag rule as safeStartActivity; the options bundle is passed through unchanged.
        if (!(context instanceof Activity)) {
            // add the FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            context.startActivity(intent, bundle);
            return true;
        } catch (ActivityNotFoundException firstException) {
            Log.e(TAG, "safeStartActivity with options ActivityNotFoundException");
        } catch (Exception secondException) {
            Log.e(TAG, "safeStartActivity with options Exception");
        }

        return false;
    }

    /**
     * start activity for result from activity
     *
     * @param activity context
     * @param intent intent
     * @param requestCode 0 ~ 65535
     * @return true if the activity has started
     */
    public static boolean safeStartActivityForResult(Activity activity, Intent intent,
            int requestCode) {
        if (activity == null) {
            Log.w(TAG, "safeStartActivityForResult by activity, activity can not be null!");
            return false;
        }

        if (intent == null) {
            Log.w(TAG, "safeStartActivityForResult by activity, intent can not be null!");
            return false;
        }

        if (!canResolveIntent(activity, intent)) {
            Log.w(TAG, "safeStartActivityForResult by activity, intent can not be resolved!");
            return false;
        }

        // A request code outside 0 to 65535 is only logged; the start is still attempted with that
        // code.
        if (requestCode < 0 || requestCode > MAX_REQUEST_CODE) {
            Log.w(TAG, "safeStartActivityForResult by activity, but requestCode "
                    + "is not illegal, should be [0,65535]: " + requestCode);
        }

        try {
            // On success the result comes back later to this activity's onActivityResult with the
            // same request code.
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException activityNotFoundException) {
            Log.e(TAG, "safeStartActivityForResult ActivityNotFoundException");
        } catch (Exception firstException) {
            Log.e(TAG, "safeStartActivityForResult Exception");
        }

        return false;
    }

    /**
     * start activity from fragment, catching the exceptions it may throw
     * @param fragment fragment
     * @param intent intent
     * @return true if success
     */
    public static boolean safeStartActivityFromFragment(Fragment fragment, Intent intent) {
        if (fragment == null) {
            Log.w(TAG, "safeStartActivity by fragment, fragment can not be null!");
            return false;
        }

        if (intent == null) {
            Log.w(TAG, "safeStartActivity by fragment, intent can not be null!");
            return false;
        }

        // fragment.getContext() is null when the fragment is not attached, and canResolveIntent
        // treats that as not resolvable.
        if (!canResolveIntent(fragment.getContext(), intent)) {
            Log.w(TAG, "safeStartActivity by fragment, intent can not be resolved!");
            return false;
        }

        // No NEW_TASK flag is added here, since the fragment starts the activity through its host.
        try {
            fragment.startActivity(intent);
            return true;
        } catch (IllegalStateException firstException) {
            Log.e(TAG, "safeStartActivity by fragment IllegalStateException");
        } catch (ActivityNotFoundException secondException) {
            Log.e(TAG, "safeStartActivity by fragment ActivityNotFoundException");
        } catch (Exception thirdException) {
            Log.e(TAG, "safeStartActivity by fragment Exception");
        }
        return false;
    }
}
