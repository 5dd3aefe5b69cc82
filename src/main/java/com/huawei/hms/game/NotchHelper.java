/*
 * Caches the device's notch height for an activity, read once by reflection on a system utility
 * class, and reports whether the app's manifest metadata declares notch support. One shared
 * instance comes from getInstance. getNotchHeight fills its cache on the first non-zero read and
 * returns the cache after that. getNotchSize returns {0, 0} on any reflection failure, so a zero
 * height is read again on the next call.
 */
package com.huawei.hms.game;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.huawei.hms.support.log.HMSLog;

import java.lang.reflect.InvocationTargetException;

public class NotchHelper {
    private static NotchHelper instance;
    private int notchHeight;

    private NotchHelper() {
    }

    public int getNotchHeight(Activity myActivity) {
        if (myActivity == null || myActivity.isFinishing()) {
            // A null or finishing activity gets the cached value, which is 0 before any successful
            // read, and no lookup is made.
            return this.notchHeight;
        }
        if (this.notchHeight == 0) {
            // Index 1 of the size array is used as the height; a result of 0 leaves the cache
            // empty, so later calls retry.
            this.notchHeight = getNotchSize((Context) myActivity)[1];
        }
        return this.notchHeight;
    }

    public boolean hasNotch(Context context) {
        boolean metaValue = false;
        if (context == null) {
            return false;
        }
        try {
            // 128 is PackageManager.GET_META_DATA, without which metaData would not be filled in.
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData;
            if (metaData != null) {
                // Bundle.getBoolean yields false when the key is absent.
                metaValue = metaData.getBoolean("android.notch_support");
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            HMSLog.e("NotchHelper", "get android.notch_support data error:");
        }
        return metaValue;
    }

    public static synchronized NotchHelper getInstance() {
        NotchHelper notchHelper;
        synchronized (NotchHelper.class) {
            if (instance == null) {
                instance = new NotchHelper();
            }
            notchHelper = instance;
        }
        return notchHelper;
    }

    // Reads the notch size through the system's HwNotchSizeUtil; falls back to {0, 0}.
    private int[] getNotchSize(Context context) {
        String errorMessage = "getNotchSize meet ClassNotFoundException";
        int[] result = {0, 0};
        try {
            Class cls = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            return (int[]) cls.getMethod("getNotchSize", new Class[0]).invoke(cls, new Object[0]);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
            errorMessage = "getNotchSize meet NoSuchMethodException";
        } catch (IllegalAccessException e) {
            errorMessage = "getNotchSize meet IllegalAccessException";
        } catch (InvocationTargetException e) {
            errorMessage = "getNotchSize meet InvocationTargetException";
        } catch (Exception e) {
        }
        // ClassNotFoundException and any other Exception keep the default message.
        HMSLog.e("NotchHelper", errorMessage);
        return result;
    }
}
