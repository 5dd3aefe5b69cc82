package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.hms.utils.HMSPackageManager;

/**
 * Package checks of the HMS core service that the store's features need.
 */
public final class PackageNameUtils {
    private PackageNameUtils() {
    }

    /**
     * The HMS core package name, to which the store binds the core's services (such as its channel
     * service).
     */
    public static String getPackageName(Context context) {
        return HMSPackageManager.getInstance(context).getHMSPackageName();
    }

    /**
     * True when the HMS core package is installed with a version code of at least minVersion; a
     * missing package or a failed lookup gives false.
     */
    public static boolean isHmsVersionSupported(Context context, int minVersion) {
        if (context == null) {
            return false;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                HMSPackageManager.getInstance(context).getHMSPackageName(), PackageManager.GET_CONFIGURATIONS);
            return BooleanParser.isVersionCodeAtLeast(packageInfo, minVersion, false);
        } catch (Exception e) {
            return false;
        }
    }
}
