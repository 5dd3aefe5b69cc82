/*
 * Reports the device API level and records once, at class initialization, whether it is at least
 * Jelly Bean MR2.
 */
package com.huawei.quickapp.framework.utils;

import android.os.Build;

public class OsVersion {
    private static boolean atLeastJBMR2 = (getApiVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR2);

    public static boolean isAtLeastJBMR2() {
        return atLeastJBMR2;
    }

    public static int getApiVersion() {
        return Build.VERSION.SDK_INT;
    }
}
