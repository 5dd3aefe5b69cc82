package com.huawei.fastapp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

/**
 * The locale each quick app last ran with (language, countryOrRegion, languageRegion), kept with
 * the package's stored values so that it outlives the process.
 */
public final class LocaleStore {
    private static final String KEY_STORED_LOCALE = "i18n_locale";

    private LocaleStore() {
    }

    /**
     * Stores the locale only when the package has none yet.
     */
    public static void initLocale(String packageName, JSONObject locale) {
        if (!TextUtils.isEmpty(packageName) && getLocale(packageName) == null) {
            saveLocale(packageName, locale);
        }
    }

    public static void updateLocale(String packageName, String language, String countryOrRegion,
        String languageRegion) {
        JSONObject locale = new JSONObject();
        locale.put(I18nManager2.KEY_LANGUAGE, language);
        locale.put(I18nManager2.KEY_COUNTRY_OR_REGION, countryOrRegion);
        locale.put(I18nManager2.KEY_LANGUAGE_REGION, languageRegion);
        saveLocale(packageName, locale);
    }

    /**
     * The stored locale, or null when the package has none.
     */
    public static JSONObject getLocale(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        String stored = AppContext2.INSTANCE.getString(packageName, KEY_STORED_LOCALE);
        if (TextUtils.isEmpty(stored)) {
            return null;
        }
        try {
            return JSON.parseObject(stored);
        } catch (JSONException e) {
            return null;
        }
    }

    public static void saveLocale(String packageName, JSONObject locale) {
        if (!TextUtils.isEmpty(packageName) && locale != null) {
            AppContext2.INSTANCE.putString(packageName, KEY_STORED_LOCALE, locale.toJSONString());
        }
    }
}
