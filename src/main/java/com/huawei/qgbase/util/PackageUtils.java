/*
 * Reads the installed versionCode of a named package through PackageManager. It returns 0 when the
 * package is not installed, when no PackageManager is available, or when a RuntimeException
 * occurs.
 */
package com.huawei.qgbase.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.qgbase.log.QGLog;

/**
 * 包管理工具类
 */
public final class PackageUtils {
    public static final String TAG = "PackageUtils";

    private PackageUtils() {
        // avoids being constructed
    }

    /**
     * 获取引擎版本
     *
     * @return 版本号
     */
    public static int getPlatformVersionCode(Context context, String platformPackage) {
        PackageManager pm = context.getPackageManager();
        // Default result for every failure path.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = null;
            if (pm != null) {
                // Throws NameNotFoundException when the package is absent; that exception is
                // caught silently and the result stays 0.
                packageInfo = pm.getPackageInfo(platformPackage, PackageManager.GET_CONFIGURATIONS);
            }
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // package not installed, version stays 0
        } catch (RuntimeException e) {
            // A RuntimeException is logged and the method still returns 0 instead of propagating
            // it.
            QGLog.e(TAG, "RuntimeException." + e.getMessage());
        }
        return versionCode;
    }
}
