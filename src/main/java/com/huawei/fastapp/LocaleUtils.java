package com.huawei.fastapp;

import android.text.TextUtils;

import java.util.Locale;

public class LocaleUtils {

    public static final String SCRIPT_HANS = "Hans";
    public static final String SCRIPT_HANT = "Hant";
    public static final String LANGUAGE_ZH = "zh";
    public static final String COUNTRY_CN = "CN";
    public static final String COUNTRY_HK = "HK";
    public static final String COUNTRY_TW = "TW";

    /**
     * Builds "language" or "language-COUNTRY". For Chinese, Hans always gives zh-CN and Hant
     * outside HK/TW gives zh-HK. For example, zh-Hant-MO gives "zh-HK" and zh-Hans-TW gives
     * "zh-CN". An empty country leaves just the language.
     */
    public static String getLocaleTag() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        String script = locale.getScript();
        if (LANGUAGE_ZH.equals(language)) {
            if (SCRIPT_HANS.equalsIgnoreCase(script)) {
                language += '-' + COUNTRY_CN;
            } else if (SCRIPT_HANT.equalsIgnoreCase(script) && (!COUNTRY_HK.equalsIgnoreCase(country))
                    && !COUNTRY_TW.equalsIgnoreCase(country)) {
                language += '-' + COUNTRY_HK;
            } else if (!TextUtils.isEmpty(country)) {
                // Locale.ENGLISH keeps the upper-casing independent of the default locale.
                language += '-' + country.toUpperCase(Locale.ENGLISH);
            }
        } else if (!TextUtils.isEmpty(country)) {
            language += '-' + country.toUpperCase(Locale.ENGLISH);
        }

        return language;
    }
}
