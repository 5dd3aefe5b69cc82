package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The class provide app package tool.
 */
public final class PackageUtils3 {
    public static final String TAG = "PackageUtils";

    public static final String APPID_META_KEY = "com.huawei.hms.client.appid";

    public static final String APPID_PREFIX = "appid=";

    /**
     * Only getCachedVersionCode fills this map, and a stored value is never refreshed. A default
     * returned by a failed lookup therefore stays cached.
     */
    public static final Map<String, Integer> versionCache = new HashMap<>();

    /**
     * whether the app is installed or not
     *
     * @param packageName package name of the reference application
     * @return true if found, false otherwise
     */
    public static boolean isPackageInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        Context applicationContext = AppContextHolder2.INSTANCE.getContext();
        PackageManager packageManager = applicationContext.getPackageManager();
        if (packageManager == null) {
            return false;
        }
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages removed but with data retained.
            // isPackageExists does not use this flag.
            packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
        return true;
    }

    /**
     * To get the apk information
     *
     * @param packageName the application package name
     * @return the apk information class
     */
    public static PackageInfo getApkPackageInfo(String packageName) {
        // Returns null for an empty name, a missing context, an unknown package or any other
        // exception.
        Logger3.debug(TAG, "start getApkPackageInfo");
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        PackageInfo pkgInfo = null;
        try {
            Context applicationContext = AppContextHolder2.INSTANCE.getContext();
            if (applicationContext == null) {
                return null;
            }
            PackageManager packageManager = applicationContext.getPackageManager();
            if (packageManager != null) {
                pkgInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger3.info(TAG, "getPackageInfo NameNotFoundException: " + packageName);
        } catch (Exception e) {
            Logger3.error(TAG, "getPackageInfo Exception", e);
        }
        return pkgInfo;
    }

    /**
     * 从metadata获取本应用的appid。
     *
     * @return appid，未获取到返回空字符串。
     */
    public static String getAppId() {
        String appId = getMetaDataString(APPID_META_KEY);
        if (!TextUtils.isEmpty(appId)) {
            // Strips the 6-character APPID_PREFIX, so "appid=12345" becomes "12345".
            appId = appId.startsWith(APPID_PREFIX) ? appId.substring(6) : appId;
        } else {
            return "";
        }
        return appId;
    }

    /**
     * 获取metadata中保存的信息，默认取应用程序的metadata。
     *
     * @param key metadata key
     * @param defaultValue metadata默认值
     * @return metadata值
     */
    public static int getMetaDataInt(String key, int defaultValue) {
        // Always reads the host app's metadata. Bundle.getInt also returns defaultValue when the
        // stored value is not an int.
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        Context applicationContext = AppContextHolder2.INSTANCE.getContext();
        if (applicationContext == null) {
            return defaultValue;
        }
        PackageManager packageManager = applicationContext.getPackageManager();
        if (packageManager == null) {
            return defaultValue;
        }
        ApplicationInfo appInfo;
        try {
            appInfo = packageManager.getApplicationInfo(getHostPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException | RuntimeException exception) {
            Logger3.error(TAG, "get package meta failed.", exception);
            return defaultValue;
        }
        if (appInfo != null && appInfo.metaData != null) {
            return appInfo.metaData.getInt(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * 获取metadata中保存的信息，默认取应用程序的metadata。
     *
     * @param key metadata key
     * @return metadata值
     */
    public static String getMetaDataString(String key) {
        // Failure paths return an empty string, but Bundle.getString returns null for an absent or
        // non-string key. Callers must handle both.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        Context applicationContext = AppContextHolder2.INSTANCE.getContext();
        if (applicationContext == null) {
            return "";
        }
        PackageManager packageManager = applicationContext.getPackageManager();
        if (packageManager == null) {
            return "";
        }
        ApplicationInfo appInfo;
        try {
            appInfo = packageManager.getApplicationInfo(getHostPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException | RuntimeException exception) {
            Logger3.error(TAG, "get package meta failed.", exception);
            return "";
        }
        if (appInfo != null && appInfo.metaData != null) {
            return appInfo.metaData.getString(key);
        }
        return "";
    }

    /**
     * To get package name
     *
     * @return host packageName
     */
    public static String getHostPackageName() {
        Context applicationContext = AppContextHolder2.INSTANCE.getContext();
        return applicationContext != null ? applicationContext.getPackageName() : "";
    }

    /**
     * To get an application's UID
     *
     * @return UID
     */
    public static int getUid() {
        // Returns -1 on failure, including a null context, whose NullPointerException is caught as
        // a RuntimeException.
        int uid;
        try {
            Context applicationContext = AppContextHolder2.INSTANCE.getContext();
            ApplicationInfo info = applicationContext.getPackageManager().getApplicationInfo(applicationContext.getPackageName(), 0x00000001);
            uid = info.uid;
        } catch (PackageManager.NameNotFoundException | RuntimeException ex) {
            Logger3.error(TAG, "getUid exception", ex);
            uid = -1;
        }
        return uid;
    }

    /**
     * To get the version number of the host package
     *
     * @return host version number
     */
    public static int getVersionCode() {
        return getCachedVersionCode(0);
    }

    /**
     * To get the version number of the host package
     *
     * @return host version number or defaultValue
     */
    public static int getCachedVersionCode(int defaultValue) {
        // The first call's defaultValue is what gets cached. For example, a failed
        // getCachedVersionCode(5) stores 5, and later getVersionCode() also returns 5, not 0.
        String packageName = getHostPackageName();
        Integer versionCode = versionCache.get(packageName);
        if (versionCode == null) {
            versionCode = getVersionCodeOrDefault(getHostPackageName(), defaultValue);
            versionCache.put(packageName, versionCode);
        }
        return versionCode;
    }

    /**
     * To return the version number of the specified package
     *
     * @param packageName package name of the reference application
     * @return Version number corresponding to current existence,or 0
     */
    public static int getVersionCodeOf(String packageName) {
        return getVersionCodeOrDefault(packageName, 0);
    }

    /**
     * To return the version number of the specified package or default value.
     *
     * @param packageName package name of the reference application
     * @return Version number corresponding to current existence,or defaultValue
     */
    public static int getVersionCodeOrDefault(String packageName, int defaultValue) {
        // Only null is rejected here. An empty name falls through to NameNotFoundException and
        // still yields defaultValue.
        if (packageName == null) {
            Logger3.warn(TAG, "want to get current version code but no get packageName!");
            return defaultValue;
        }
        int version = defaultValue;
        Context applicationContext = AppContextHolder2.INSTANCE.getContext();
        if (applicationContext == null) {
            Logger3.warn(TAG, "want to get current version code but no get application context!");
            return version;
        }
        PackageManager packageManager = applicationContext.getPackageManager();
        if (packageManager == null) {
            Logger3.warn(TAG, "want to get current version code but no get package manager!");
            return version;
        }
        try {
            PackageInfo info = packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            version = info.versionCode;
            Logger3.debug(TAG, "find version for the package name, versionCode:" + version);
        } catch (PackageManager.NameNotFoundException notFoundException) {
            Logger3.info(TAG, "not find version for the package name:" + packageName);
        } catch (RuntimeException runtimeException) {
            Logger3.info(TAG, "RuntimeException, e=" + runtimeException.getMessage());
        }
        return version;
    }

    /**
     * 获取指定的包的版本号，若sha256与包的sha256不一致则返回0。
     *
     * @param packageName 包名。
     * @param sha256 expected sha256.
     * @return 在系统中对应的包的版本号or 0.
     */
    public static int getVersionCodeChecked(String packageName, String sha256) {
        if (StringUtils4.isEmpty(packageName)) {
            Logger3.warn(TAG, "getVersionCode, packageName is empty!");
            return 0;
        }
        // The signature is computed only when an expected sha256 is given. An empty sha256 skips
        // the check entirely.
        String realSha256 = StringUtils4.isNotEmpty(sha256) ? ApkSignatureUtils.getPackageSha256(AppContextHolder2.INSTANCE.getContext(), packageName) : "";
        // sha256相等则获取对应包的版本号. 如果sha256为空，则不检查签名
        if (StringUtils4.isEmpty(sha256) || StringUtils4.isEqual(sha256, realSha256)) {
            return getVersionCodeOf(packageName);
        } else {
            Logger3.warn(TAG, "getVersionCode, different signatures!");
            // A mismatch returns 0, the same value as an uninstalled package.
            return 0;
        }
    }

    /**
     * To obtain the application version name
     *
     * @return application version name
     */
    public static String getHostVersionName() {
        return getVersionNameOf(getHostPackageName());
    }

    /**
     * get package version name
     *
     * @param packageName package name
     * @return String return the version
     */
    public static String getVersionNameOf(String packageName) {
        // Returns an empty string for an empty name or a failed lookup.
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        String versionName = "";
        PackageManager manager = AppContextHolder2.INSTANCE.getContext().getPackageManager();
        if (manager == null) {
            return "";
        }
        try {
            PackageInfo info = manager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            Logger3.error(TAG, TAG, e);
        }
        return versionName;
    }

    /**
     * whether the package is existed or not
     *
     * @param packageName application package name
     * @return true if existed, false otherwise.
     */
    public static boolean isPackageExists(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        Context applicationContext = AppContextHolder2.INSTANCE.getContext();
        PackageManager packageManager = applicationContext.getPackageManager();
        if (packageManager == null) {
            return false;
        }
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException | RuntimeException exception) {
            return false;
        }
        if (packageInfo == null) {
            return false;
        }
        return true;
    }
}
