package com.huawei.fastapp;

import android.text.TextUtils;

/**
 * The package and files of the quick app that runs in this process (AppContext2's current app).
 */
public final class AppInfoUtils {
    private AppInfoUtils() {
    }

    /**
     * The running app's package, or "" when no app runs here.
     */
    public static String getCurrentPackageName() {
        FastAppInfo3 info = AppContext2.INSTANCE.getCurrentAppInfo();
        return info == null || info.getPackageName() == null ? "" : info.getPackageName();
    }

    /**
     * The folder the package's files were unpacked to, or "" when that package is not the one
     * that runs here.
     */
    public static String getAppRootPath(String packageName) {
        FastAppInfo3 info = AppContext2.INSTANCE.getCurrentAppInfo();
        if (info == null || info.getAppPath() == null) {
            return "";
        }
        if (!TextUtils.isEmpty(packageName) && !packageName.equals(info.getPackageName())) {
            return "";
        }
        return info.getAppPath();
    }
}
