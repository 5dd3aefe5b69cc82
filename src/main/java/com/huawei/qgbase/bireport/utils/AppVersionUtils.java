/*
 * Reads the app's version name from the package manager and caches it in a static field.
 * getAppVersionName returns an empty string for a null context or a failed lookup.
 */
package com.huawei.qgbase.bireport.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.qgbase.log.QGLog;

/**
 * 获取应用版本信息工具类
 */
public class AppVersionUtils {
    private static final String TAG = "AppVersionUtils";
    private static volatile String mAppVersion;

    public static String getAppVersion(Context context) {
        // An empty value counts as not cached, so a failed lookup is tried again on the next call
        // instead of being kept.
        if (TextUtils.isEmpty(mAppVersion)) {
            mAppVersion = getAppVersionName(context);
        }
        return mAppVersion;
    }

    /**
     * 获取应用版本号
     */
    public static String getAppVersionName(Context context) {
        if (context == null) {
            return "";
        }
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0x00004000).versionName;
        } catch (NullPointerException | PackageManager.NameNotFoundException e) {
            QGLog.e("FastUtils", "getAppVersionName throw");
        }
        return versionName;
    }
}
