package com.huawei.qgbase.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.huawei.qgbase.log.QGLog;

public class ActivityUtil {

    private static final String TAG = "ActivityUtil";

    /**
     * this context must be activity context,get the activity from context,or null
     * @param context context
     * @return activity or null
     */
    public static Activity getActivity(Context context) {
        // Unwraps nested ContextWrapper layers until an Activity is found. It stops at the first
        // context that is neither, such as an application context, and then returns null.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }

        if (!(context instanceof Activity)) {
            return null;
        }
        return (Activity) context;
    }

    /**
     * check current activity is available
     * @param context current context can't be activity,but now only check activity
     * @return false: this activity maybe can be operate
     */
    public static boolean isActivityDestroyed(Context context) {
        // A null context counts as destroyed. A context that leads to no Activity counts as
        // usable, so only a finishing or destroyed Activity gives true.
        if (context == null) {
            return true;
        }

        Activity activity = ActivityUtil.getActivity(context);
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            QGLog.w(TAG, "activity has bean finished, cannot instance:" + activity);
            return true;
        }
        return false;
    }
}
