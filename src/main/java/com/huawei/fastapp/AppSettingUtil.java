/*
 * Holds process-wide ROM and WLAN-wording state that init fills in, and uses it to pick
 * ROM-specific values and rewrite Wi-Fi labels in strings; until init runs, chinaRom is false and
 * the English defaults apply. It also checks the device locale and opens the system app-details
 * screen for a package.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;

/**
 * 应用设置相关工具类
 */
public abstract class AppSettingUtil {
    public static final String TAG = "AppSettingUtil";

    /**
     * Constant SETTINGS_PACKAGE
     */
    public static final String SETTINGS_PACKAGE = "com.android.settings";

    /**
     * Constant INSTALLED_APP_DETAILS_CLASS
     */
    public static final String INSTALLED_APP_DETAILS_CLASS = "com.android.settings.InstalledAppDetails";

    /**
     * EXTRA_APP_PACKAGE
     */
    public static final String EXTRA_APP_PACKAGE = "com.android.settings.ApplicationPkgName";

    /**
     * APP_PACKAGE_KEY
     */
    public static final String APP_PACKAGE_KEY = "pkg";

    /**
     * SETTINGS_VERSION
     */
    public static final String SETTINGS_VERSION = "156";

    /**
     * Written by init and read through isChinaRom2, which drives selectByRom and replaceWifiLabel.
     */
    public static boolean chinaRom = false;

    public static String wlanText = "WLAN";

    public static String wifiText = "WiFi";

    public static String wifiHyphenText = "Wi-Fi";

    public static String wifiUpperText = "WI-FI";

    /**
     * 初始化是否中国ROM及WLAN相关文案
     *
     * @param context Context
     */
    public static void init(Context context) {
        // Read before the context checks, so the ROM flag is refreshed even when context is null
        // or has no resources, in which case the labels keep their previous values.
        chinaRom = EMUISupportUtil.getInstance().isChinaRom();
        if (context == null) {
            return;
        }
        if (context.getResources() == null) {
            return;
        }
        // init does not reload wifiUpperText, so it keeps whatever value it already has.
        wlanText = context.getString(R.string.wlan_text);
        wifiText = context.getString(R.string.wifi_text);
        wifiHyphenText = context.getString(R.string.wifi_hyphen_text);
    }

    /**
     * isForceOverseas
     *
     * @return boolean
     */
    public static boolean isForceOverseas() {
        return false;
    }

    /**
     * 是否非中文语言环境
     *
     * @return boolean
     */
    public static boolean isNotChineseLocale() {
        // True unless the language is exactly "zh" and the country exactly "CN"; for example zh
        // with TW gives true.
        return isForceOverseas() ||
            !DeviceUtil.getLanguage().equals("zh")
            || !DeviceUtil.getCountry().equals("CN");
    }

    /**
     * is Chinese rom
     *
     * @return isChinaRom
     */
    public static boolean isChinaRom2() {
        return chinaRom;
    }

    /**
     * showInstalledAppDetails
     *
     * @param context     Context
     * @param packageName packageName
     */
    public static void showInstalledAppDetails(Context context, String packageName) {
        try {
            Intent intent = new Intent();
            // A non-Activity context has no task to join, so Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", packageName, null);
            intent.setData(uri);
            // Failures, such as no activity handling the intent, are logged and swallowed.
            context.startActivity(intent);
        } catch (Exception e) {
            Logger6.warn(TAG, "showInstalledAppDetails error");
        }
    }

    /**
     * select ChinaRom or Other
     *
     * @param chinaRomValue Rom respected value
     * @param otherValue    Other
     * @return Integer
     */
    public static int selectByRom(int chinaRomValue, int otherValue) {
        return isChinaRom2() ? chinaRomValue : otherValue;
    }

    public static String getLocalizedString(Context context, int resId) {
        return replaceWifiLabel(context.getString(resId));
    }

    public static String getFormattedString(Context context, int resId, int resValue) {
        return context.getString(resId, resValue);
    }

    public static String replaceWifiLabel(String text) {
        if (text == null) {
            return "";
        }
        // isForceOverseas returns false, so replacement happens only on a China ROM.
        if (isChinaRom2() || isForceOverseas()) {
            // Only the first variant found is replaced, checked in the order WiFi, Wi-Fi, WI-FI;
            // with the defaults, "Open WiFi" becomes "Open WLAN", while a string holding both
            // "WiFi" and "Wi-Fi" keeps the latter.
            if (text.contains(wifiText)) {
                text = text.replace(wifiText, wlanText);
            } else if (text.contains(wifiHyphenText)) {
                text = text.replace(wifiHyphenText, wlanText);
            } else if (text.contains(wifiUpperText)) {
                text = text.replace(wifiUpperText, wlanText);
            }
        }
        return text;
    }
}
