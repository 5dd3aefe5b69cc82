package com.huawei.fastapp;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Which language's icon each installed app shows: a language key (I18nProvider.getCurrentLocaleKey)
 * for an icon fetched from the store, "local" for the icon the rpk's manifest names, nothing for an
 * app whose icon was never switched. Kept beside the installed-app table, which has no column for it.
 */
public final class IconLanguageStore {
    private static final String PREFS_NAME = "installed_app_icon_language";

    private IconLanguageStore() {
    }

    public static void put(Context context, String packageName, String language) {
        SharedPreferences prefs = prefs(context);
        if (prefs == null || packageName == null) {
            return;
        }
        prefs.edit().putString(packageName, language).apply();
    }

    public static String get(String packageName) {
        SharedPreferences prefs = prefs(null);
        if (prefs == null || packageName == null) {
            return null;
        }
        return prefs.getString(packageName, null);
    }

    private static SharedPreferences prefs(Context context) {
        Context base = context;
        if (base == null) {
            Application application = AppContextHolder2.INSTANCE.getApplication();
            base = application;
        }
        return base == null ? null : base.getApplicationContext() == null
            ? base.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            : base.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
