/*
 * Reads device, build, locale and app-version details, mostly as system properties through
 * SystemPropertiesUtil, and several getters fall back to a second key when the first reads as null
 * or empty. Some values are cached in static fields: the unique id object, the manufacturer
 * string, and the app's version code, full name and shortened name. initClientVersion fills the
 * version fields once, under a lock, and getVersionCode, getVersionName and getVersionNameTopThree
 * call it before reading them. The time zone is built as a GMT+hh:mm string from the default
 * zone's current offset.
 */
package com.huawei.qgbase.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.qgbase.log.QGLog;

import java.util.TimeZone;

/**
 * DeviceInfoUtil method
 *
 */
public class DeviceUtils {
    private static final String TAG = "DeviceInfoUtil";
    /**
     * Minimum width of the hours and minutes fields in the time zone string; shorter numbers are
     * left-padded with zeros.
     */
    private static final int TIME_DIGITS = 2;
    private static final int MINUTES_TO_HOURS = 60;
    /**
     * Milliseconds in one minute, used to turn the zone offset from milliseconds into whole
     * minutes.
     */
    private static final int MILLIS_TO_MINUTES = 60 * 1000;
    /**
     * Set by the first getUniqueId call and reused afterwards, so the context passed to later
     * calls is not used.
     */
    private static HwDeviceIdEx.UniqueId uniqueId = null;
    /**
     * Filled lazily by getManufacturer and read again from the property whenever it is still null
     * or empty.
     */
    private static String manufacturer;
    private static boolean init = false;
    /**
     * These keep their defaults of 0 and empty strings until initClientVersion finds the package
     * info.
     */
    private static int versionCode;
    private static String versionName = "";
    private static String versionNameTopThree = "";

    /**
     * Get Build Platform Version
     *
     * @return String
     */
    public static String getBuildPlatformVersion() {
        return SystemPropertiesUtil.systemPropertiesGet("hw_sc.build.platform.version");
    }

    /**
     * Get Device IdRealType
     *
     * @param context Context
     * @return int
     */
    public static int getDeviceIdRealType(Context context) {
        // A null context gets -1 before getUniqueId is reached, since getUniqueId would otherwise
        // dereference it when nothing is cached yet.
        if (context == null) {
            return -1;
        }
        HwDeviceIdEx.UniqueId uniqueId = getUniqueId(context);
        QGLog.d(TAG, "getUniqueId.realType :" + uniqueId.realType);
        return uniqueId.realType;
    }

    /**
     * Get Device Name
     *
     * @return String
     */
    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * Get Display Id
     *
     * @return String
     */
    public static String getDisplayId() {
        // Prefers the first display id property and reads the generic build display id only when
        // the first is null or empty; the result can still be empty if both are.
        String id = SystemPropertiesUtil.systemPropertiesGet("ro.huawei.build.display.id");
        if (TextUtils.isEmpty(id)) {
            id = SystemPropertiesUtil.systemPropertiesGet("ro.build.display.id");
        }
        return id;
    }

    /**
     * Get Emui ApiLevel
     *
     * @return String
     */
    public static String getEmuiApiLevel() {
        // Same two-key fallback: the second property is read only when the first is null or empty.
        String emuiApiLevel = SystemPropertiesUtil.systemPropertiesGet("ro.build.hw_emui_api_level");
        if (TextUtils.isEmpty(emuiApiLevel)) {
            emuiApiLevel = SystemPropertiesUtil.systemPropertiesGet("ro.build.magic_api_level");
        }
        return emuiApiLevel;
    }

    /**
     * Get Emui Version
     *
     * @return String
     */
    public static String getEmuiVersion() {
        // The second version property is consulted only if the first gives nothing.
        String emuiVersion = SystemPropertiesUtil.systemPropertiesGet("ro.build.version.emui");
        if (TextUtils.isEmpty(emuiVersion)) {
            emuiVersion = SystemPropertiesUtil.systemPropertiesGet("ro.build.version.magic");
        }
        return emuiVersion;
    }

    /**
     * Get Ext Channel
     *
     * @return String
     */
    public static String getExtChannel() {
        return SystemPropertiesUtil.systemPropertiesGet("ro.build.2b2c.partner.ext_channel");
    }

    /**
     * Get Fold Disp
     *
     * @return String
     */
    public static String getFoldDisp() {
        // Tries the first fold display property, then the second, and logs whichever value is
        // returned.
        String foldDisp = SystemPropertiesUtil.systemPropertiesGet("ro.config.hw_fold_disp");
        if (TextUtils.isEmpty(foldDisp)) {
            foldDisp = SystemPropertiesUtil.systemPropertiesGet("msc.config.fold_disp");
        }
        QGLog.d(TAG, "foldDisp " + foldDisp);
        return foldDisp;
    }

    /**
     * Get Gsm Operator Numeric
     *
     * @return String
     */
    public static String getGsmOperatorNumeric() {
        return SystemPropertiesUtil.systemPropertiesGet("gsm.operator.numeric");
    }

    /**
     * Get Gsm Sim Operator Numeric
     *
     * @return String
     */
    public static String getGsmSimOperatorNumeric() {
        return SystemPropertiesUtil.systemPropertiesGet("gsm.sim.operator.numeric");
    }

    /**
     * Get Language
     *
     * @param context Context
     * @return String
     */
    public static String getLanguage(Context context) {
        // Joins the locale's language and country with an underscore, so en and US give en_US,
        // while a locale with no country gives en_.
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.locale.getLanguage() + "_" + configuration.locale.getCountry();
    }

    /**
     * Get Manufacturer
     *
     * @return String
     */
    private static String getManufacturer() {
        // A blank property result is not kept, so the property is read again on the next call.
        if (TextUtils.isEmpty(manufacturer)) {
            manufacturer = SystemPropertiesUtil.systemPropertiesGet("ro.product.manufacturer");
        }
        QGLog.d(TAG, "getManufacturer:" + manufacturer);
        return manufacturer;
    }

    /**
     * Get OS Version
     *
     * @return String
     */
    public static String getOS() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Get PhoneType
     *
     * @return String
     */
    public static String getPhoneType() {
        return SystemPropertiesUtil.systemPropertiesGet("ro.logsystem.usertype", "");
    }

    /**
     * Get Time Zone
     *
     * @return String
     */
    public static String getTimeZone() {
        // Any exception while building the string is caught and turned into null, so callers
        // receive either a GMT string or null.
        try {
            return createGmtTimeZoneString();
        } catch (Exception exception) {
            return null;
        }
    }

    private static String getTop3Name(String versionName) {
        if (TextUtils.isEmpty(versionName)) {
            return "";
        }
        int count = 0;
        int index = 0;
        while (index < versionName.length() && count < 3) {
            if (versionName.charAt(index++) == '.') {
                count++;
            }
        }
        // At this point index is one past the third dot, so index - 1 ends the substring just
        // before it.
        if (3 == count) {
            versionName = versionName.substring(0, index - 1);
        }
        return versionName;
    }

    /**
     * Get UDID Value
     *
     * @param context Context
     * @return String
     */
    public static String getUDIDValue(Context context) {
        // Reads the id field of the cached unique id object, so it shares getUniqueId's cache.
        return getUniqueId(context).id;
    }

    /**
     * Get UniqueId
     *
     * @param applicationContext Context
     * @return UniqueId
     */
    public static HwDeviceIdEx.UniqueId getUniqueId(Context applicationContext) {
        if (uniqueId == null) {
            // Wraps the application context obtained from the argument, not the argument itself.
            uniqueId = new HwDeviceIdEx(applicationContext.getApplicationContext()).getUniqueId();
        }
        return uniqueId;
    }

    /**
     * Get VersionCode
     *
     * @param context Context
     * @return int
     */
    public static int getVersionCode(Context context) {
        // Loads the version fields if needed, so 0 comes back when the package lookup fails.
        initClientVersion(context);
        return versionCode;
    }

    /**
     * Get Version Name
     *
     * @param context Context
     * @return String
     */
    public static String getVersionName(Context context) {
        initClientVersion(context);
        return versionName;
    }

    /**
     * Get Version NameTop Three
     *
     * @param context Context
     * @return String
     */
    public static String getVersionNameTopThree(Context context) {
        initClientVersion(context);
        return versionNameTopThree;
    }

    /**
     * Synchronized so concurrent first callers load the package info only once; once init is true,
     * later calls return at once.
     */
    private static synchronized void initClientVersion(Context context) {
        if (init) {
            return;
        }
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 16384);
            if (info != null) {
                versionName = info.versionName;
                versionNameTopThree = getTop3Name(info.versionName);
                versionCode = info.versionCode;
                // Set only after all three fields are assigned.
                init = true;
            } else {
                QGLog.e(TAG, "can not find PackageInfo");
            }
        } catch (Exception exception) {
            // A failed lookup is logged and leaves init false, so the next getter call tries
            // again.
            QGLog.e(TAG, "can not find PackageInfo");
        }
    }

    /**
     * Whether is honor device
     *
     * @return boolean
     */
    public static boolean isHonorDevice() {
        // Case-insensitive match against the cached manufacturer; a null manufacturer gives false.
        return "HONOR".equalsIgnoreCase(getManufacturer());
    }

    /**
     * Whether is huawei device
     *
     * @return boolean
     */
    public static boolean isHuaweiDevice() {
        return "HUAWEI".equalsIgnoreCase(getManufacturer());
    }

    /**
     * Whether is huawei or honor device
     *
     * @return boolean
     */
    public static boolean isHuaweiOrHonor() {
        // The second check runs only when the first returns false.
        return isHuaweiDevice() || isHonorDevice();
    }

    /**
     * is Landscape
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isLandscape(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Any orientation other than the landscape constant, including undefined, gives false.
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Pads to TIME_DIGITS characters, so 5 becomes 05 and 12 stays 12; longer numbers are appended
     * unchanged.
     */
    private static void appendTimeZoneNumber(StringBuilder sb, int number) {
        String numberString = Integer.toString(number);
        for (int i = 0; i < (TIME_DIGITS - numberString.length()); i++) {
            sb.append('0');
        }
        sb.append(numberString);
    }

    private static String createGmtTimeZoneString() {

        // Get current time zone offset in minutes, then format it as GMT+hh:mm
        int diff_value = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / MILLIS_TO_MINUTES;

        int signChar = '+';
        // The sign is kept separately and the offset made positive, so division and remainder
        // yield non-negative hours and minutes.
        if (diff_value < 0) {
            diff_value = -diff_value;
            signChar = '-';
        }
        // An offset of -330 minutes becomes 330, giving hours 5 and minutes 30 and the string
        // GMT-05:30; a zero offset gives GMT+00:00.
        int hours = diff_value / MINUTES_TO_HOURS;
        int minutes = diff_value % MINUTES_TO_HOURS;

        // Capacity 9 fits GMT, the sign, two hour digits, the colon and two minute digits.
        StringBuilder sb = new StringBuilder(9);
        sb.append("GMT").append((char) signChar);
        appendTimeZoneNumber(sb, hours);
        sb.append(':');
        appendTimeZoneNumber(sb, minutes);
        return sb.toString();
    }
}
