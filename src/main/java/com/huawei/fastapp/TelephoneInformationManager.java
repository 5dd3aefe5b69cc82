/*
 * Supplies a device locale tag, the OS release, and this app's version data. loadPackageInfo reads
 * the package info once and caches it in static fields, and each version getter calls it first.
 * The fields therefore hold their defaults (1 and empty strings) until a lookup succeeds. A failed
 * lookup leaves initialized false, so the next getter call tries again.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.secure.android.common.util.SafeString;

public final class TelephoneInformationManager {
    public static final String TAG = "TelphoneInformationManager";

    /**
     * Stays 1 until the package info is loaded.
     */
    public static int versionCode = 1;

    public static String versionName = "";

    public static String truncatedVersionName = "";

    /**
     * Set only after a successful lookup, which is what makes failed lookups retry.
     */
    public static boolean initialized;

    /**
     * get Device Model Tag
     *
     * @return Device Model Tag
     */
    public static String getDeviceModelTag() {
        // Example: language zh, script Hans and country CN give zh_Hans_CN; an empty script gives
        // zh_CN; an empty language or country gives the language alone.
        String tag = DeviceUtil.getLanguage();
        tag = joinNonEmpty(tag, DeviceUtil.getScript(), DeviceUtil.getCountry());
        return tag;
    }

    /**
     * get System Version
     *
     * @return System Version
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE.trim();
    }

    /**
     * truncateVersion
     *
     * @param fVersion version string
     * @return TruncatedVersion
     */
    public static String truncateVersion(String fVersion) {
        if (TextUtils.isEmpty(fVersion)) {
            return "";
        }
        String truncatedVersion = fVersion;
        int index = 0;
        int count = 0;
        // Example: for "1.2.3.4.5" the loop stops with index 6, just past the third dot, so
        // substring(0, 5) gives "1.2.3"; a version with fewer than three dots is returned
        // unchanged.
        while (index < truncatedVersion.length() && count < 3) { // 3: cut before the third dot
            if (truncatedVersion.charAt(index) == '.') {
                count = count + 1;
            }

            index++;
        }

        if (3 == count) { // 3: cut before the third dot
            truncatedVersion = SafeString.substring(truncatedVersion, 0, index - 1);
        }
        return truncatedVersion;
    }

    /**
     * get Version Code
     *
     * @param context Context
     * @return VersionCode
     */
    public static int getVersionCode(Context context) {
        // Each getter triggers the lazy load before returning the cached field.
        loadPackageInfo(context);
        return versionCode;
    }

    /**
     * get Version Name
     *
     * @param context Context
     * @return VersionName
     */
    public static String getVersionName(Context context) {
        loadPackageInfo(context);
        return versionName;
    }

    /**
     * get Truncated VersionName
     *
     * @param context Context
     * @return Truncated VersionName
     */
    public static String getTruncatedVersionName(Context context) {
        loadPackageInfo(context);
        return truncatedVersionName;
    }

    /**
     * The middle part is used only when both the first and last parts are non-empty; otherwise the
     * result is the first part alone.
     */
    public static String joinNonEmpty(String srcStr, String coutryStr, String fileCountry) {
        String joinResult = "";
        if (!TextUtils.isEmpty(srcStr) && !TextUtils.isEmpty(fileCountry)) {
            if (!TextUtils.isEmpty(coutryStr)) {
                joinResult = srcStr + "_" + coutryStr + "_" + fileCountry;
            } else {
                joinResult = srcStr + "_" + fileCountry;
            }
        } else {
            joinResult = srcStr;
        }
        return joinResult;
    }

    /**
     * Synchronized so that concurrent first callers cannot interleave their writes; once
     * initialized, it returns at once.
     */
    public static synchronized void loadPackageInfo(Context context) {
        if (initialized) {
            return;
        }
        PackageInfo info = PackageUtils2.getPackageInfoWithFlags(context.getPackageName(), context, 0);
        if (info != null) {
            versionCode = info.versionCode;
            versionName = info.versionName;
            // A null versionName is truncated to an empty string, because truncateVersion checks
            // TextUtils.isEmpty.
            truncatedVersionName = truncateVersion(info.versionName);
            initialized = true;
        } else {
            AppLogger.error(TAG, "can not find PackageInfo");
        }
    }
}
