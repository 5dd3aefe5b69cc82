package com.huawei.fastapp;

import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

/**
 * Locale util
 */
public final class LocaleUtil {
    /**
     * Arabic language code
     */
    public static final String LANG_AR = "ar";
    /**
     * Farsi language code.
     */
    public static final String LANG_FA = "fa";
    /**
     * Hebrew language code.
     */
    public static final String LANG_IW = "iw";
    /**
     * Urdu language code.
     */
    public static final String LANG_UR = "ur";
    /**
     * Uyghur language code.
     */
    public static final String LANG_UG = "ug";
    /**
     * English language code.
     */
    public static final String LANG_EN = "en";
    /**
     * Chinese language code.
     */
    public static final String LANG_ZH = "zh";
    /**
     * Two-character maximum length
     */
    public static final int CODE_MAX_LENGTH = 2;
    /**
     * Separator between language and country codes
     */
    public static final char SEPARATOR = '_';

    /**
     * This function is used to obtain locale
     *
     * @return language + "_" + [script + "_" +] country
     */
    public static String getLocaleString() {
        // Configuration.locale is the only source below N (API 24), where LocaleList does not
        // exist.
        Configuration config = ResourceUtils2.getResources2(ContextUtils.getContext()).getConfiguration();
        Locale locale = config.locale;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return getLanguageCode(locale) + SEPARATOR + getCountryCode(locale);
        }
        // On N and later the first entry of the locale list is used. If the list is empty,
        // config.locale stays in use and the script stays empty.
        LocaleList localeList = ResourceUtils2.getResources2(ContextUtils.getContext()).getConfiguration().getLocales();
        String script = "";
        if (localeList != null && !localeList.isEmpty()) {
            locale = localeList.get(0);
            script = StringUtils4.normalize(locale.getScript());
        }
        // Adds the script only when it is non-empty, so no separator is doubled. The result is
        // language_script_country or language_country.
        if (StringUtils4.isNotEmpty(script)) {
            return getLanguageCode(locale) + SEPARATOR + script + SEPARATOR + getCountryCode(locale);
        } else {
            return getLanguageCode(locale) + SEPARATOR + getCountryCode(locale);
        }
    }

    /**
     * Get the default country code (locale).
     *
     * @return default country from Locale.getDefault
     */
    public static String getDefaultCountry() {
        // Reads the JVM default locale, not the resources configuration used by getLocaleString.
        // The two can differ.
        return Locale.getDefault().getCountry();
    }

    /**
     * Get the language and county information.
     *
     * @return language and country information(such as en_US)
     */
    public static String getLanguageCountry() {
        Configuration config = ResourceUtils2.getResources2(ContextUtils.getContext()).getConfiguration();
        Locale locale = config.locale;
        return getLanguageCode(locale) + SEPARATOR + getCountryCode(locale);
    }

    /**
     * Get the default language code (locale).
     *
     * @return lowercase string
     */
    public static String getDefaultLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static Locale getCurrentLocale() {
        Configuration config = ResourceUtils2.getResources2(ContextUtils.getContext()).getConfiguration();
        return config.locale;
    }

    /**
     * Get two-character country code.
     *
     * @param locale given locale
     * @return Two-character country code string
     */
    public static String getCountryCode(Locale locale) {
        String country = locale.getCountry();
        // Codes longer than two characters are cut to the first two. A three-digit region such as
        // "419" becomes "41".
        if (country != null && country.length() > CODE_MAX_LENGTH) {
            country = StringUtils4.substring(country, 0, CODE_MAX_LENGTH);
        }
        return StringUtils4.normalize(country);
    }

    /**
     * Get the language code.
     *
     * @param locale given locale
     * @return two-character language code string
     */
    public static String getLanguageCode(Locale locale) {
        String language = locale.getLanguage();
        // A three-letter language such as "fil" becomes "fi".
        if (language != null && language.length() > CODE_MAX_LENGTH) {
            language = StringUtils4.substring(language, 0, CODE_MAX_LENGTH);
        }
        return StringUtils4.normalize(language);
    }

    /**
     * Get the language and country.
     *
     * @return language_country(such as zh_CN)
     */
    public static String getLanguageAndCountry() {
        Configuration config = ResourceUtils2.getResources2(ContextUtils.getContext()).getConfiguration();
        Locale locale = config.locale;
        // Unlike getLanguageCountry, this does not shorten the codes, so three-character language
        // or country codes pass through whole.
        return StringUtils4.normalize(locale.getLanguage()) + SEPARATOR + StringUtils4.normalize(locale.getCountry());
    }

    /**
     * Check whether it is Arabic
     *
     * @return Returns true if language is Arabic, otherwise false
     */
    public static boolean isArabic() {
        return LANG_AR.equals(getDefaultLanguage());
    }

    /**
     * Check whether it is English
     *
     * @return Returns true if language is English, otherwise false
     */
    public static boolean isEnglish() {
        return LANG_EN.equals(getDefaultLanguage());
    }

    /**
     * Check if the layout should be reversed
     *
     * @return Returns true if the UI of the phone uses RTL language (Arabic, Hebrew, etc.)
     */
    public static boolean isRtlLanguage() {
        // Compared against the default locale. Hebrew matches only as "iw"; "he" is not in this
        // list.
        String language = getDefaultLanguage();
        return LANG_AR.equals(language)
                || LANG_FA.equals(language)
                || LANG_IW.equals(language)
                || LANG_UR.equals(language)
                || LANG_UG.equals(language);
    }

    /**
     * Check if it is Urdu
     *
     * @return Returns true if language is Urdu, otherwise false
     */
    public static boolean isUrdu() {
        return LANG_UR.equals(getDefaultLanguage());
    }

    /**
     * Is Chinese
     *
     * @return Whether the regional language is Chinese
     */
    public static boolean isChinese() {
        return LANG_ZH.equals(getDefaultLanguage());
    }

}
