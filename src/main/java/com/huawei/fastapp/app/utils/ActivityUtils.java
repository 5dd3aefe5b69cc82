package com.huawei.fastapp.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Lifecycle checks for the activity behind a context: each name the screens use asks whether it
 * is null, finishing or destroyed.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static boolean isActivityInvalid(Context context) {
        if (context == null) {
            return true;
        }
        Context base = context;
        while (!(base instanceof Activity) && base instanceof ContextWrapper) {
            Context next = ((ContextWrapper) base).getBaseContext();
            if (next == null || next == base) {
                break;
            }
            base = next;
        }
        if (base instanceof Activity) {
            Activity activity = (Activity) base;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }

    public static boolean isActivityDestroyed(Context context) {
        return isActivityInvalid(context);
    }

    public static boolean isActivityGone(Context context) {
        return isActivityInvalid(context);
    }

    public static boolean isDestroyed(Context context) {
        return isActivityInvalid(context);
    }

    public static boolean isInvalid(Context context) {
        return isActivityInvalid(context);
    }

    public static boolean isFinishingOrDestroyed(Context context) {
        return isActivityInvalid(context);
    }
}
