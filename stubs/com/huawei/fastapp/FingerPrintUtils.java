// Stand-in for the device's app-fingerprint service (absent: every query finds nothing).
package com.huawei.fastapp;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the device's app-fingerprint service, the second source of a package's version and
 * signatures when the package manager does not show the package. This device has no such service:
 * every query finds nothing (null), and callers answer from the package manager alone.
 */
public final class FingerPrintUtils {
    private FingerPrintUtils() {
    }

    public static JSONObject queryPackageInfo(Context context, String packageName) {
        return null;
    }

    /**
     * The fingerprint that the service holds for a package: none here.
     */
    public static String getFingerPrint(Context context, String packageName) {
        return null;
    }
}
