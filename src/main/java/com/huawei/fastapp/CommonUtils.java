package com.huawei.fastapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.qgbase.util.SystemPropertiesUtil;

import java.lang.ref.WeakReference;
import java.util.Collection;

/**
 * Small null-safe helpers shared by screens: empty checks, weak references, finishing and starting
 * activities, and system properties.
 */
public final class CommonUtils {
    private static final String TAG = "CommonUtils";

    private CommonUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    /**
     * The referent, or null when the reference itself is null or has been cleared.
     */
    public static <T> T getReferent(WeakReference<T> reference) {
        return reference == null ? null : reference.get();
    }

    public static void finishActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * A target that is missing or refuses the caller is logged instead of thrown.
     */
    public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        if (activity == null || intent == null) {
            return;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException | SecurityException e) {
            FastLogUtils.eF(TAG, "startActivityForResult failed: " + e.getClass().getSimpleName());
        }
    }

    public static String getSystemProperty(String key) {
        return SystemPropertiesUtil.systemPropertiesGet(key);
    }
}
