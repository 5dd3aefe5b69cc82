/*
 * Builds locale strings and app version details from the default Locale and the package manager.
 * getLocaleTag gives a hyphenated tag and maps Chinese scripts to a region. getTelephoneLanguage
 * and getLocale give an underscore form. The version helpers read the app's own PackageInfo and
 * fall back to 0 or an empty string when it cannot be read.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public class LocaleUtils {

    public static final String SCRIPT_HANS = "Hans";
    public static final String SCRIPT_HANT = "Hant";
    public static final String LANGUAGE_ZH = "zh";
    public static final String COUNTRY_CN = "CN";
    public static final String COUNTRY_HK = "HK";
    public static final String COUNTRY_TW = "TW";

    public static String getLocaleTag() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        String script = locale.getScript();
        if (LANGUAGE_ZH.equals(language)) {
            // For Chinese the script takes precedence over the country. Hans gives "zh-CN"
            // whatever the country is. Hant with a country other than HK or TW gives "zh-HK". Hant
            // with TW falls through to the last branch and gives "zh-TW".
            if (SCRIPT_HANS.equalsIgnoreCase(script)) {
                language += '-' + COUNTRY_CN;
            } else if (SCRIPT_HANT.equalsIgnoreCase(script) && (!COUNTRY_HK.equalsIgnoreCase(country))
                    && !COUNTRY_TW.equalsIgnoreCase(country)) {
                language += '-' + COUNTRY_HK;
            } else if (!TextUtils.isEmpty(country)) {
                language += '-' + country.toUpperCase(Locale.ENGLISH);
            }
        } else if (!TextUtils.isEmpty(country)) {
            // The country is upper-cased under the English locale so that the case rules of the
            // device language cannot alter it, for example "en" and "us" give "en-US".
            language += '-' + country.toUpperCase(Locale.ENGLISH);
        }

        return language;
    }

    /**
     * The phone's language and country, as "language_COUNTRY" (just the language when there is no country).
     */
    public static String getTelephoneLanguage() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return TextUtils.isEmpty(country) ? locale.getLanguage() : locale.getLanguage() + '_' + country;
    }

    public static String getLocale() {
        return getTelephoneLanguage();
    }

    public static String getFirmwareVersion() {
        return Build.VERSION.RELEASE;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = context == null ? null : packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = context == null ? null : packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * The first three dot-separated parts of the version name: "12.1.3.300" gives "12.1.3".
     */
    public static String getVersionNameTop3(Context context) {
        String name = getVersionName(context);
        String[] parts = name.split("\\.");
        // Names with three or fewer parts, including the empty fallback, are returned unchanged.
        if (parts.length <= 3) {
            return name;
        }
        return parts[0] + '.' + parts[1] + '.' + parts[2];
    }
}
