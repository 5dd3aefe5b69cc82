package com.huawei.fastapp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persistent kv
 *
 */
public class SharedPrefsUtils {

    public static final String SP_NAME = "hw_skinner";

    /**
     * Throws on construction; every member is static.
     */
    public SharedPrefsUtils() {
        throw new AssertionError();
    }

    /**
     * Put string value to SP.
     */
    public static boolean putStringPref(Context context, String spName, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread and returns whether the write
        // succeeded.
        return editor.commit();
    }

    /**
     * Put string value to SP.
     */
    public static boolean putStringPrefToApp(String spName, String key, String value) {
        // The "ToApp" variants use SkinManager's context instead of one supplied by the caller.
        SharedPreferences sp = SkinManager.getInstanceChecked().getContext().getSharedPreferences(spName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * Put int value to SP.
     */
    public static boolean putIntPref(Context context, String spName, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    /**
     * Put int value to SP.
     */
    public static boolean putIntPrefToApp(String spName, String key, int value) {
        SharedPreferences sp = SkinManager.getInstanceChecked().getContext().getSharedPreferences(spName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    /**
     * Get string value from SP.
     *
     * @param defValue to return if fetch failed.
     */
    public static String getStringPref(Context cxt, String name, String key, String defValue) {
        SharedPreferences sp = cxt.getSharedPreferences(name, Context.MODE_PRIVATE);
        // Returns defValue when the key is absent. If the key holds a non-string value, getString
        // throws ClassCastException.
        return sp.getString(key, defValue);
    }

    /**
     * Get string value from SP.
     *
     * @param defaultValue to return if fetch failed.
     */
    public static String getStringPrefFromApp(String spName, String key, String defaultValue) {
        SharedPreferences sp = SkinManager.getInstanceChecked().getContext().getSharedPreferences(spName,
                Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    /**
     * Get int value from SP.
     *
     * @param defValue to return if fetch failed.
     */
    public static int getIntPref(Context cxt, String name, String key, int defValue) {
        SharedPreferences sp = cxt.getSharedPreferences(name, Context.MODE_PRIVATE);
        // Returns defValue when the key is absent. A non-int value stored under the key throws
        // ClassCastException.
        return sp.getInt(key, defValue);
    }

    /**
     * Get int value from SP.
     *
     * @param defaultValue to return if fetch failed.
     */
    public static int getIntPrefFromApp(String spName, String key, int defaultValue) {
        SharedPreferences sp = SkinManager.getInstanceChecked().getContext().getSharedPreferences(spName,
                Context.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }
}
