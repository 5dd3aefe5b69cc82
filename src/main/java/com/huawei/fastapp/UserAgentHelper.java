/*
 * Builds and caches a user-agent string that joins the store prefix, the app's versionName, the
 * device brand and the device model with "##" separators. The first successful build is stored in
 * the static sUserAgent through setUserAgent, and later calls return it without rebuilding.
 * Setting null through setUserAgent makes the next call rebuild it.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

/**
 * create userAgent
 * 
 */
public abstract class UserAgentHelper {
    public static final String TAG = "rj";

    public static String sUserAgent = null;

    /**
     * get UserAgent
     * 
     * @return String
     */
    public static String getUserAgent2() {
        // Only a non-null cached value short-circuits here, so a call that failed earlier is
        // retried in full.
        if (sUserAgent != null) {
            return sUserAgent;
        }
        StringBuilder userAgentBuilder = new StringBuilder(AppStoreType.getUserAgentPrefix());
        Context context = ApplicationWrapper.d().b();
        // get the APP's versionName
        PackageInfo packageInfo = PackageUtils2.getPackageInfoWithFlags(context.getPackageName(), context, 0);
        // Without package info nothing is cached and null is returned, even though the prefix was
        // already appended.
        if (packageInfo != null) {
            userAgentBuilder.append("##").append(packageInfo.versionName);
            // get the system's brand
            String brand = SystemPropertyUtil.getSystemProperty("ro.product.brand");
            if (TextUtils.isEmpty(brand)) {
                brand = "other";
            }
            userAgentBuilder.append("##").append(brand);
            // get the system's deviceName
            String deviceName = DeviceUtil.getDeviceModel();
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = "unknown";
            }
            userAgentBuilder.append("##").append(deviceName);
            // For example, prefix P, version 1.2, an empty brand and model M give
            // "P##1.2##other##M".
            setUserAgent(userAgentBuilder.toString());
            if (AppLogger.isDebugEnabled()) {
                AppLogger.debug(TAG, "UA:" + sUserAgent);
            }
            return sUserAgent;
        } else {
            AppLogger.error(TAG, "getUserAgent() packageInfo exception.");
        }

        return null;
    }

    public static void setUserAgent(String userAgent) {
        sUserAgent = userAgent;
    }
}
