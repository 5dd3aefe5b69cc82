package com.huawei.fastapp;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.quickapp.framework.QAEnvironment;

/**
 * The push handlers' own small store (notification id counter, the id each task's notification
 * got, the last covering task, the push token report state): one preferences file of the
 * application. Without an application reads give the default and writes are dropped.
 */
public final class PushPreferenceUtils {
    private static final String FILE_NAME = "fastapp_push_preference";

    private PushPreferenceUtils() {
    }

    private static SharedPreferences preferences() {
        Context context = QAEnvironment.getApplication();
        return context == null ? null : context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defaultValue) {
        SharedPreferences sp = preferences();
        return sp == null ? defaultValue : sp.getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        SharedPreferences sp = preferences();
        if (sp != null) {
            sp.edit().putInt(key, value).apply();
        }
    }

    public static String getString(String key, String defaultValue) {
        SharedPreferences sp = preferences();
        return sp == null ? defaultValue : sp.getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        SharedPreferences sp = preferences();
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences sp = preferences();
        return sp == null ? defaultValue : sp.getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences sp = preferences();
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    public static void remove(String key) {
        SharedPreferences sp = preferences();
        if (sp != null) {
            sp.edit().remove(key).apply();
        }
    }
}
