/*
 * Checks whether a package is installed by asking PackageManager for its info, reporting each
 * outcome under one event code with result 0 or 3.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.gamecenter.gepsdk.gamecomponentlite.api.GEPLog;

/**
 * Package utility class
 *
 */
public class PackageUtils {
    public static boolean isPackageInstalled(Context context, String pkgName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName,
                    PackageManager.GET_INSTRUMENTATION);
            // A package that is not found throws, so it reaches the failure report through the
            // catch.
            if (packageInfo != null) {
                StatisticsReporter.reportResult("0401001", 0, pkgName);
                return true;
            }
        } catch (Exception e) {
            GEPLog.e("PackageUtil", "isInstalled getPackageInfo exception");
        }
        StatisticsReporter.reportResult("0401001", 3, pkgName);
        return false;
    }
}
