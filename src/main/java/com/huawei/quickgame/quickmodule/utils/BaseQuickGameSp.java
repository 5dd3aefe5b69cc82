/*
 * Wraps one SharedPreferences file, quickgame_sdk_sp, behind a lazily made process-wide singleton.
 * getInstance builds it once, and every getter and putter then goes straight to that same file.
 * Each put uses a fresh editor. The long accessors take a boxed Long so that null can stand for an
 * absent key when reading and when writing.
 */
package com.huawei.quickgame.quickmodule.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * The quick game SDK's preferences file (one per process), read and written by QuickGameSp and
 * QuickGameSpWrapper. Writes commit synchronously and report the commit result, except
 * putStringAsync, which applies in the background.
 */
public final class BaseQuickGameSp {
    public static final String SP_NAME = "quickgame_sdk_sp";

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile BaseQuickGameSp instance;

    private final SharedPreferences sp;

    private BaseQuickGameSp(Context context) {
        Context app = context.getApplicationContext();
        // The given context is used only when getApplicationContext returns null; otherwise the
        // singleton holds the application context, never an Activity.
        sp = (app != null ? app : context).getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static BaseQuickGameSp getInstance(Context context) {
        if (instance == null) {
            synchronized (BaseQuickGameSp.class) {
                if (instance == null) {
                    instance = new BaseQuickGameSp(context);
                }
            }
        }
        return instance;
    }

    public boolean contains(String key) {
        return sp.contains(key);
    }

    public boolean remove(String key) {
        return sp.edit().remove(key).commit();
    }

    public void clear() {
        sp.edit().clear().commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    public boolean putBoolean(String key, boolean value) {
        return sp.edit().putBoolean(key, value).commit();
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public boolean putString(String key, String value) {
        return sp.edit().putString(key, value).commit();
    }

    public void putStringAsync(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    public boolean putInt(String key, int value) {
        return sp.edit().putInt(key, value).commit();
    }

    /** A missing key returns the default as given (null included). */
    public Long getLong(String key, Long defaultValue) {
        if (!sp.contains(key)) {
            return defaultValue;
        }
        // The key is known to be present here, so the 0L fallback never stands in for a missing
        // key; a value stored under another type makes getLong throw ClassCastException.
        return sp.getLong(key, 0L);
    }

    public boolean putLong(String key, Long value) {
        // A null value removes the key, so a later read falls back to the caller's default:
        // putLong(k, null) then getLong(k, 5L) returns 5.
        if (value == null) {
            return remove(key);
        }
        return sp.edit().putLong(key, value).commit();
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return sp.getStringSet(key, defaultValue);
    }

    public boolean putStringSet(String key, Set<String> value) {
        return sp.edit().putStringSet(key, value).commit();
    }
}
