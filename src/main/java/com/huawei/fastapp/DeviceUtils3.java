package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.utils.HostUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DeviceUtils3 {
    public static final String TAG = "DeviceUtils";

    public static boolean versionNameLoaded = false;
    public static String cachedVersionName = "";

    /**
     * Get device name
     *
     * @return Build.DEVICE
     */
    public static String getDevice() {
        return Build.DEVICE;
    }

    /**
     * Get device manufacturer
     *
     * @return Build.MANUFACTURER
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Get device model information
     *
     * @return model from the feature config on system type hosts, else Build.MODEL
     */
    public static String getModel() {
        if (HostUtil.isSystemType()) {
            return FeatureConfigManager.getInstance().getDeviceModel();
        }
        return Build.MODEL;
    }

    /**
     * Get run mode
     *
     * @return 4 if the application is present and the version store is active, else 0
     */
    public static int getRunMode() {
        if (ApplicationWrapper.getInstance() != null) {
            if (AppVersionStore.getInstance().isActive()) {
                return 4;
            }
        }
        return 0;
    }

    /**
     * Get display identify code
     *
     * @return display identify code
     */
    public static String getDisplayId() {
        String displayId = getSystemProperty("ro.huawei.build.display.id");

        if (TextUtils.isEmpty(displayId)) {
            return getSystemProperty("ro.build.display.id");
        }
        return displayId;
    }

    /**
     * Get EMUI version information, falling back to the magic version
     *
     * @return EMUI version string
     */
    public static String getEmuiVersion() {
        String emuiVersion = getSystemProperty("ro.build.version.emui");

        if (TextUtils.isEmpty(emuiVersion)) {
            return getSystemProperty("ro.build.version.magic");
        }
        return emuiVersion;
    }

    /**
     * Get partner ext channel
     *
     * @return partner ext channel
     */
    public static String getPartnerExtChannel() {
        return  getSystemProperty("ro.build.2b2c.partner.ext_channel");
    }

    /**
     * Get device locale: language_country
     *
     * @param context Context
     * @return device locale
     */
    public static String getLocaleTag(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        return configuration.locale.getLanguage() + "_" + configuration.locale.getCountry();
    }

    /**
     * Get device locale with separator
     *
     * @param context Context
     * @param seperator string for separate
     * @return device locale
     */
    public static String getLocale(Context context, String seperator) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        return configuration.locale.getLanguage() + seperator + configuration.locale.getCountry();
    }

    /**
     * Get version information of Android software
     *
     * @return Build.VERSION.RELEASE
     */
    public static String getOsRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Get product region information
     *
     * @return product region information
     */
    public static String getProductRegion() {
        return getSystemProperty("ro.product.locale.region");
    }

    /**
     * Cut the version name before its third dot, if it has one
     *
     * @param versionName version name
     * @return trimmed version name, empty if the input is empty
     */
    public static String trimVersionName(String versionName) {
        if (TextUtils.isEmpty(versionName)) {
            return "";
        }
        int dotCount = 0;
        int i = 0;
        while (i < versionName.length() && dotCount < 3) {
            if (versionName.charAt(i) == '.') {
                dotCount++;
            }
            i++;
        }
        if (3 == dotCount) {
            versionName = versionName.substring(0, i - 1);
        }
        return versionName;
    }

    /**
     * Get host version code
     *
     * @param context method describe
     * @return The version code, empty value when reading the package info fails
     */
    public static String getVersionCode(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 16384);
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Get host version Name
     *
     * @param context method describe
     * @return The version name, empty value when reading the package info fails
     */
    public static synchronized String getVersionName(Context context) {
        if (!versionNameLoaded) {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), 16384);
                cachedVersionName = trimVersionName(info.versionName);
                versionNameLoaded = true;
            } catch (Exception e) {

            }
        }
        return cachedVersionName;
    }

    /**
     * Check whether the current package name is the host package
     *
     * @return true if the package names match
     */
    public static boolean isSpecialRegion() {
        return PackageUtils4.HOST_PACKAGE.equals(AppContextHolder2.getPackageName());
    }

    /**
     * Check whether the host flag is set in the feature config
     *
     * @return true if set, false on non system type hosts
     */
    public static boolean isHostFlagSet() {
        if (HostUtil.isSystemType()) {
            return FeatureConfigManager.getInstance().hasHostFlag();
        }
        return false;
    }

    /**
     * Check Network available or not
     *
     * @param context delegated context
     * @return if network isn't available, return false
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }

        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            return false;
        }

        boolean isNetWorkAvailable = false;
        Object connect = context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connect instanceof ConnectivityManager) {
            NetworkInfo networkInfo = ((ConnectivityManager) connect).getActiveNetworkInfo();
            isNetWorkAvailable = networkInfo != null && networkInfo.isAvailable();
        }
        return isNetWorkAvailable;
    }

    /**
     * Check run mode active or not
     *
     * @return true if running active
     */
    public static boolean isRunModeActive() {
        return ApplicationWrapper.getInstance() != null
            && AppVersionStore.getInstance().getStatus() == 0;
    }

    /**
     * Check host enabled or not
     *
     * @return true if host enabled
     */
    public static boolean isHostEnabled() {
        if (HostUtil.isSystemType()) {
            return FeatureConfigManager.getInstance().isHostEnabled();
        }
        return false;
    }

    public static void startFastAppCenter(Activity activity) {
        startFastAppCenter(activity, false);
    }

    /**
     * Start Fast App Center
     *
     * @param activity Activity
     * @param fromFastAppCenter Start from FastApp Center
     */
    public static void startFastAppCenter(Activity activity, boolean fromFastAppCenter) {
        if (HostUtil.isSystemType()) {
            FeatureConfigManager.getInstance().startFastAppCenter(activity, fromFastAppCenter);
        }
    }

    /**
     * Get system property by key
     *
     * @param key Key of property
     * @return The value of system property, null if it can't be read
     */
    public static String getSystemProperty(String key) {
        String value = null;
        Class<?> clsIntent = null;
        Method getMethod = null;
        try {
            clsIntent = Class.forName("android.os.SystemProperties");
            getMethod = clsIntent.getDeclaredMethod("get", String.class);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            //ignore
        }
        if (getMethod != null) {
            try {
                Object object = getMethod.invoke(clsIntent, key);
                if (object instanceof String) {
                    value = (String) object;
                }
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                // ignore
            }
        }
        return value;
    }
}
