package com.huawei.fastapp;

import android.content.Context;

/**
 * The process and package-name rules under their other name; they live in ProcessUtils.
 */
public class PackageNameUtil extends ProcessUtils {
    /**
     * An app that the host makes itself (a PWA or an H5-generated package) rather than an rpk it
     * downloads.
     */
    public static boolean isInternalApp(String appId) {
        return isPwaPackage(appId) || isH5GeneratedPackage(appId);
    }

    /**
     * The package of the app that runs in this process, or null when none runs.
     */
    public static String getRunningAppId(Context context) {
        FastAppInfo3 appInfo = AppContextHolder2.INSTANCE.getCurrentAppInfo();
        return appInfo == null ? null : appInfo.getPackageName();
    }

    /**
     * Ends this process, in which the app runs.
     */
    public static void exitApp(Context context, String appId) {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
