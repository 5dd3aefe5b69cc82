/*
 * Finds the package name of the app behind the current Binder call, and returns an empty string
 * whenever it cannot. getCallingProcessPackageName matches Binder.getCallingPid against the
 * running processes. resolveCallingPackage asks PackageManager for the packages of
 * Binder.getCallingUid, and it uses the PID lookup first only when that UID is shared and
 * isAccuracy is true. Both read the Binder identity, so they name the caller only on a thread that
 * is handling an incoming Binder transaction; on any other thread they report this process itself.
 */
package com.huawei.fastapp;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.text.TextUtils;

import java.util.List;

/**
 * AIDLUtils
 *
 */
public class AIDLUtils {
    public static final String TAG = "AIDLUtils";

    /**
     * getCallingProcessPackageName
     *
     * @param ctx ctx
     * @return String
     */
    public static String getCallingProcessPackageName(Context ctx) {
        Object service = ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (!(service instanceof ActivityManager)) {
            return "";
        }

        ActivityManager activityManager = (ActivityManager) service;
        List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
        if (ListUtils2.isEmpty(list)) {
            return "";
        }

        for (ActivityManager.RunningAppProcessInfo processInfo : list) {
            if (processInfo.pid == Binder.getCallingPid()) {
                String[] pkgList = processInfo.pkgList;
                // A matching process with a null or empty package list is skipped rather than
                // returned.
                if (pkgList != null && (pkgList.length >= 1)) {
                    return pkgList[0];
                }
            }
        }
        return "";
    }

    /**
     * getCallingPackageName
     *
     * @param activity activity
     * @return String
     */
    public static String getCallingPackageName(Context activity) {
        return resolveCallingPackage(activity, false);
    }

    /**
     * resolveCallingPackage
     *
     * @param context context
     * @param isAccuracy isAccuracy
     * @return String
     */
    public static String resolveCallingPackage(Context context, boolean isAccuracy) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return "";
        }
        int uid = Binder.getCallingUid();
        String[] pkgArray = packageManager.getPackagesForUid(uid);
        if (pkgArray == null || pkgArray.length == 0) {
            return "";
        } else if (pkgArray.length > 1 && isAccuracy) {
            String processPackage = getCallingProcessPackageName(context);
            if (!TextUtils.isEmpty(processPackage)) {
                return processPackage;
            }
        }

        // With a shared UID whose packages are A and S, where only S passes containsSystemPackage,
        // the result is S; if none passes, the first entry from PackageManager is kept.
        String result = pkgArray[0];
        for (String pkg : pkgArray) {
            if (PackageInstallChecker.containsSystemPackage(pkg)) {
                result = pkg;
                break;
            }
        }
        return result;
    }
}
