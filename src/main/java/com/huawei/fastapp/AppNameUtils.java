package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * The label of an installed Android app: the caller that starts the engine or opens a quick app,
 * or this app itself (the host a shortcut was started from). An app that is not installed, or an
 * empty package name, has the name "".
 */
public final class AppNameUtils {
    private AppNameUtils() {
    }

    public static String getAppName(Context context) {
        if (context == null) {
            return "";
        }
        return getAppName(context, context.getPackageName());
    }

    public static String getAppName(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return "";
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            CharSequence label = packageManager.getApplicationLabel(applicationInfo);
            return label == null ? "" : label.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
