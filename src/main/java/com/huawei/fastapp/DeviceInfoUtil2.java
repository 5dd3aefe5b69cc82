/*
 * Reads device, build, locale and time zone facts, mostly as strings. The values come from system
 * properties looked up through SystemPropertyUtils, DeviceUtils3 and SystemPropertyReader, from
 * Build fields, from the default time zone and from the context's configuration. Several getters
 * try a second property when the first comes back empty. The manufacturer and the trimmed app
 * version are cached in public static fields after a non-empty or successful read, so later calls
 * skip the lookup. Methods that catch exceptions return a default instead: null, false or the
 * cached version string.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.android.app.PackageManagerEx;
import com.huawei.android.os.BuildEx;

import java.util.TimeZone;

public class DeviceInfoUtil2 {
    public static final String TAG = "DeviceInfoUtil";

    /**
     * Cached result of getAppVersion; it stays empty until a lookup succeeds.
     */
    public static String versionName = "";

    /**
     * Set only after a successful lookup, so a failed lookup is retried on the next call.
     */
    public static boolean versionLoaded = false;

    public static final int MILLIS_PER_MINUTE = 60000;

    public static final int MINUTES_PER_HOUR = 60;

    /**
     * Minimum width that appendTwoDigits pads hour and minute values to.
     */
    public static final int TIME_DIGITS = 2;

    /**
     * Cache for getManufacturer; while it is null or empty, the property is read again on each
     * call.
     */
    public static String manufacturer = null;

    /**
     * Left-pads n with zeros to TIME_DIGITS characters, so 5 gives 05. Values that already have
     * two or more characters are appended unchanged, so 123 stays 123.
     */
    public static void appendTwoDigits(StringBuilder sb, int n) {
        String digits = Integer.toString(n);
        for (int i = 0; i < TIME_DIGITS - digits.length(); i++) {
            sb.append('0');
        }
        sb.append(digits);
    }

    /**
     * get Time Zone GMT offset
     *
     * @return String ;
     */
    public static String getGmtOffset() {
        TimeZone timeZone = TimeZone.getDefault();

        // getOffset includes daylight saving at the current instant, and dividing by 60000 turns
        // milliseconds into whole minutes.
        int offset = timeZone.getOffset(System.currentTimeMillis()) / MILLIS_PER_MINUTE;
        char sign = '+';
        // The sign is split off first so the hour and minute parts come from a non-negative value.
        // For example, -330 minutes becomes '-' with 330, which is 5 hours and 30 minutes, giving
        // GMT-05:30.
        if (offset < 0) {
            sign = '-';
            offset = -offset;
        }
        // Capacity 9 fits the usual result, such as GMT+05:30.
        StringBuilder sb = new StringBuilder(9);
        sb.append("GMT").append(sign);
        appendTwoDigits(sb, offset / MINUTES_PER_HOUR);
        sb.append(':');
        appendTwoDigits(sb, offset % MINUTES_PER_HOUR);
        return sb.toString();
    }

    /**
     * get getPlatformVersion
     *
     * @return String
     */
    public static String getPlatformVersion() {
        return SystemPropertyUtils.get("hw_sc.build.platform.version");
    }

    /**
     * get current model
     *
     * @return String model
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * getDisplayId
     *
     * @return String DisplayId
     */
    public static String getDisplayId() {
        // Falls back to the standard build display id when the vendor property is empty.
        String displayId = SystemPropertyUtils.get("ro.huawei.build.display.id");
        if (TextUtils.isEmpty(displayId)) {
            displayId = DeviceUtils3.getSystemProperty("ro.build.display.id");
        }
        return displayId;
    }

    public static String getApiLevel() {
        // Uses a second API-level property when the first is empty; the result may still be empty
        // if neither is set.
        String apiLevel = SystemPropertyUtils.get("ro.build.hw_emui_api_level");
        if (TextUtils.isEmpty(apiLevel)) {
            apiLevel = SystemPropertyUtils.get("ro.build.magic_api_level");
        }
        return apiLevel;
    }

    public static String getEmuiVersion() {
        String emuiVersion = DeviceUtils3.getSystemProperty("ro.build.version.emui");
        if (TextUtils.isEmpty(emuiVersion)) {
            emuiVersion = DeviceUtils3.getSystemProperty("ro.build.version.magic");
        }
        return emuiVersion;
    }

    /**
     * get extChannel
     *
     * @return String
     */
    public static String getExtChannel() {
        return SystemPropertyUtils.get("ro.build.2b2c.partner.ext_channel");
    }

    /**
     * get fold display
     *
     * @return String
     */
    public static String getFoldDisplay() {
        String foldDisp = DeviceUtils3.getSystemProperty("ro.config.hw_fold_disp");
        if (TextUtils.isEmpty(foldDisp)) {
            foldDisp = DeviceUtils3.getSystemProperty("msc.config.fold_disp");
        }

        new StringBuilder().append("foldDisp ").append(foldDisp);

        return foldDisp;
    }

    /**
     * OperaterRegion getOperatorNumeric
     *
     * @return String
     */
    public static String getOperatorNumeric() {
        return SystemPropertyUtils.get("gsm.operator.numeric");
    }

    /**
     * SmiRegion getOperatorNumeric
     *
     * @return String
     */
    public static String getSimOperatorNumeric() {
        return SystemPropertyUtils.get("gsm.sim.operator.numeric");
    }

    /**
     * get locale
     *
     * @return String
     */
    public static String getLocale(Context context) {
        // Builds language_country, such as en_US; the country part is empty when the locale has
        // none, giving something like en_.
        Configuration mConfiguration = context.getResources().getConfiguration();
        return mConfiguration.locale.getLanguage() + "_" + mConfiguration.locale.getCountry();
    }

    /**
     * Checks whether is honor or not
     *
     * @return boolean true, if is honor device else false
     */
    public static boolean isHonor() {
        // The match ignores case and is false when the manufacturer is null, since
        // equalsIgnoreCase returns false for a null argument.
        return "HONOR".equalsIgnoreCase(getManufacturer());
    }

    /**
     * Checks whether is huawei or not
     *
     * @return boolean true, if is huawei device else false
     */
    public static boolean isHuawei() {
        return "HUAWEI".equalsIgnoreCase(getManufacturer());
    }

    public static boolean isHuaweiOrHonor(){
        return isHuawei() || isHonor();
    }

    /**
     * get manufacturer
     *
     * @return String manufacturer
     */
    public static String getManufacturer() {
        // Only a non-empty value sticks in the cache, so an empty property is looked up again on
        // the next call.
        if (TextUtils.isEmpty(manufacturer)) {
            manufacturer = DeviceUtils3.getSystemProperty("ro.product.manufacturer");
        }

        new StringBuilder().append("getManufacturer:").append(manufacturer);

        return manufacturer;
    }

    /**
     * get current os version
     *
     * @return String version
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * get current user type
     *
     * @return String userType
     */
    public static String getUserType() {
        return SystemPropertyReader.get("ro.logsystem.usertype", "");
    }

    /**
     * is screen Landscape or not
     *
     * @return boolean true, if is Landscape else false
     */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation
            == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * get GmtOffset or null
     *
     * @return String GmtOffset
     */
    public static String getGmtOffsetOrNull() {
        // Any exception from the time zone lookup is swallowed and yields null.
        String result = null;
        try {
            result = getGmtOffset();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Cuts the version name before its third dot, if it has one.
     */
    public static String trimVersion(String versionName) {
        // Null or empty input gives an empty string.
        if (TextUtils.isEmpty(versionName)) {
            return "";
        }

        int count = 0;
        int i = 0;
        while (i < versionName.length() && count < 3) {
            if ('.' == versionName.charAt(i)) {
                count++;
            }

            i++;
        }

        if (3 == count) {
            i--;
            versionName = versionName.substring(0, i);
        }

        return versionName;
    }

    /**
     * get App Version Name
     *
     * @return String
     */
    public static synchronized String getAppVersion(Context context) {
        // The method is synchronized, so concurrent first calls do not race on the two cache
        // fields. A null context or a failed package lookup ends in the catch and leaves the cache
        // unloaded.
        if (!versionLoaded) {
            try {
                String appVersion = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
                versionName = trimVersion(appVersion);
                versionLoaded = true;
            } catch (Exception e) {
            }
        }

        return versionName;
    }

    /**
     * isKidPad
     *
     * @return boolean
     */
    public static boolean isKidPad() {
        boolean result = false;
        try {
            // The feature query runs only when the platform SDK level is 25 or higher, and any
            // Throwable from the check leaves the result false.
            if (BuildEx.VERSION.EMUI_SDK_INT >= 25) {
                result = PackageManagerEx.hasHwSystemFeature("com.huawei.software.features.kidpad");
            }
        } catch (Throwable e) {
        }
        return result;
    }
}
