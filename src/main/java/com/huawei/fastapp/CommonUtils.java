/*
 * Static one-line delegations that let callers reach collection, weak-reference, activity and
 * system-property helpers through a single class; each method passes its arguments on unchanged
 * and returns the delegate's answer, keeping no state of its own.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Intent;

import com.huawei.qgbase.util.SystemPropertiesUtil;

import java.lang.ref.WeakReference;
import java.util.Collection;

/**
 * The shared screen helpers under the name some callers use: empty checks and weak referents
 * (app.utils.CollectionUtils), finishing and starting activities (ActivityUtils), system
 * properties (SystemPropertiesUtil).
 */
public final class CommonUtils {
    private CommonUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return com.huawei.fastapp.app.utils.CollectionUtils.isEmpty(collection);
    }

    /**
     * Plain reference check, with no delegate behind it.
     */
    public static boolean isNull(Object object) {
        return object == null;
    }

    public static <T> T getReferent(WeakReference<T> reference) {
        return com.huawei.fastapp.app.utils.CollectionUtils.getReferent(reference);
    }

    public static void finishActivity(Activity activity) {
        ActivityUtils.finishActivity(activity);
    }

    /**
     * The returned flag is whatever ActivityUtils reports for the start attempt.
     */
    public static boolean startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        return ActivityUtils.startActivityForResultSafely(activity, intent, requestCode);
    }

    /**
     * The key goes straight to SystemPropertiesUtil; what an absent key yields depends on that
     * call.
     */
    public static String getSystemProperty(String key) {
        return SystemPropertiesUtil.systemPropertiesGet(key);
    }
}
