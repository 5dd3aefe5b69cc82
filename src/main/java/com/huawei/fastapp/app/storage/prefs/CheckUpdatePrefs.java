package com.huawei.fastapp.app.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * define SharedPreferences for check update.
 */
public final class CheckUpdatePrefs {
    private static final String PREFS_NAME = "checkupdatesp";

    private SharedPreferences prefs = null;

    private static CheckUpdatePrefs instance;

    /**
     * The constructor applies getApplicationContext again, so any Context passed here gives the
     * same prefs.
     */
    private CheckUpdatePrefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * get the single instance of this class.
     *
     * @param context context to be used.
     * @return the SharedPreferences class instance.
     */
    public synchronized static CheckUpdatePrefs getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used. Its application context is kept, so no
            // Activity is retained by the singleton.
            instance = new CheckUpdatePrefs(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * set boolean value to the prefs.
     *
     * @param key   key
     * @param value value
     * @return true means set value success
     */
    public boolean setBoolean(String key, boolean value) {
        // commit() writes to disk synchronously and returns the result, so calls block the calling
        // thread until the write finishes.
        return prefs.edit().putBoolean(key, value).commit();
    }

    /**
     * this function is to get boolean value, if not exist, default return
     * {@code defValue}
     *
     * @param key      key
     * @param defValue default value when target keys is empty
     * @return boolean value
     */
    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    /**
     * set long value to the prefs.
     *
     * @param key   key
     * @param value value
     * @return true means set value success
     */
    public boolean setLong(String key, long value) {
        return prefs.edit().putLong(key, value).commit();
    }

    /**
     * this function is to get long value, if not exist, default return
     * {@code defValue}
     *
     * @param key      key
     * @param defValue default value when target key is empty
     * @return long value
     */
    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    /**
     * get string value from prefs or return default value if value is not
     * exist.
     *
     * @param key      key
     * @param defValue default value when target key is empty
     * @return string value
     */
    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * set the string value to shared preference.
     *
     * @param key   key
     * @param value value
     */
    public void setString(String key, String value) {
        // The commit result is dropped, so callers cannot tell whether the value was saved. The
        // same holds for remove.
        prefs.edit().putString(key, value).commit();
    }

    /**
     * remove target key value.
     *
     * @param key key
     */
    public void remove(String key) {
        prefs.edit().remove(key).commit();
    }

    /**
     * clear all key&value in shared preferences.
     */
    public void clear() {
        if (prefs != null) {
            // apply() writes asynchronously and returns nothing, so clear gives no success signal,
            // unlike the boolean setters.
            prefs.edit().clear().apply();
        }
    }
}
