/*
 * A singleton holding one SharedPreferences file, with static getters and putters that all go
 * through INSTANCE.preferences(). That method uses a file handed in by setSharedPreferences, or
 * otherwise opens the named file from the application the first time it is needed and keeps it.
 * Writes use apply(), so they return before reaching disk. While there is neither a set file nor
 * an application, reads give back the default and writes are dropped.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONArray;
import com.huawei.quickapp.framework.QAEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The operation config's preferences (OperationConfigUtils.PREFS_NAME): the last response, its sha256, the
 * request time and language, and the lists parsed from it. Opened from the application unless a file was set.
 */
public final class ConfigStorage {
    /** The same file as OperationConfigUtils.PREFS_NAME. */
    private static final String PREFS_NAME = "QuickAppOperationConfigPrefs";

    private static final ConfigStorage INSTANCE = new ConfigStorage();

    /**
     * This is volatile so a file that one thread sets or opens is seen by the others. Two threads
     * opening it at the same moment both look up the same named file.
     */
    private volatile SharedPreferences sharedPreferences;

    private ConfigStorage() {
    }

    public static ConfigStorage getInstance() {
        return INSTANCE;
    }

    /**
     * Passing null makes the next access open the named file from the application again.
     */
    public void setSharedPreferences(SharedPreferences preferences) {
        this.sharedPreferences = preferences;
    }

    public void putStringSet(String key, Set<String> values) {
        SharedPreferences preferences = preferences();
        if (preferences != null) {
            preferences.edit().putStringSet(key, values).apply();
        }
    }

    /**
     * Returns defValue when no preferences can be had, the same as for a missing key.
     */
    public static long getLong(String key, long defValue) {
        SharedPreferences preferences = INSTANCE.preferences();
        return preferences == null ? defValue : preferences.getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        SharedPreferences preferences = INSTANCE.preferences();
        if (preferences != null) {
            preferences.edit().putLong(key, value).apply();
        }
    }

    public static String getString(String key, String defValue) {
        SharedPreferences preferences = INSTANCE.preferences();
        return preferences == null ? defValue : preferences.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        SharedPreferences preferences = INSTANCE.preferences();
        if (preferences != null) {
            preferences.edit().putString(key, value).apply();
        }
    }

    /**
     * A list is kept as a JSON array of strings.
     */
    public static List<String> getStringList(String key, List<String> defValue) {
        // putStringList(key, null) stores a null string, which SharedPreferences treats as a
        // removal, so a later read lands here and returns defValue.
        String value = getString(key, null);
        if (value == null) {
            return defValue;
        }
        // The parsed list is copied into an ArrayList so the caller gets a list it can change; a
        // stored "[]" gives an empty list, not defValue.
        return new ArrayList<>(JSONArray.parseArray(value, String.class));
    }

    public static void putStringList(String key, List<String> values) {
        putString(key, values == null ? null : JSONArray.toJSONString(values));
    }

    /**
     * Lazy lookup: the field is read once into a local so that a concurrent set is not seen
     * halfway through.
     */
    private SharedPreferences preferences() {
        SharedPreferences preferences = sharedPreferences;
        if (preferences == null) {
            Context context = QAEnvironment.getApplication();
            if (context != null) {
                preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                sharedPreferences = preferences;
            }
        }
        return preferences;
    }
}
