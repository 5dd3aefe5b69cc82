package com.huawei.fastapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

/**
 * 存储数据的工具类
 */
public class PreferenceStore {

    public static final String PREFS_NAME = "ucs.sdk";

    public static SharedPreferences prefs;

    /**
     * 获取sharepref对象
     *
     * @param context 上下文环境
     * @return SharedPreferences
     */
    public static synchronized SharedPreferences getPrefs(Context context) {
        // The first call fixes the instance; contexts passed later are ignored. Synchronized so
        // concurrent first calls cannot create two.
        if (prefs == null) {
            if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.N) {
                // From API 24 the file lives in device-protected storage, readable before the user
                // unlocks the device; it is a different file from one in credential storage.
                prefs = context.createDeviceProtectedStorageContext()
                        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            } else {
                prefs = context.getApplicationContext()
                        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            }
        }

        return prefs;
    }

    /**
     * 根据key获取对应的int型值
     *
     * @param key key
     * @param defaultValue 默认值
     * @param context 上下文环境
     * @return key对应的int型值
     */
    public static int getInt(String key, int defaultValue, Context context) {
        return getPrefs(context).getInt(key, defaultValue);
    }

    /**
     * 根据key获取对应的long值
     *
     * @param key key
     * @param defaultValue 默认值
     * @param context 上下文环境
     * @return key对应的long值
     */
    public static long getLong(String key, long defaultValue, Context context) {
        return getPrefs(context).getLong(key, defaultValue);
    }

    /**
     * 根据key获取对应的string值
     *
     * @param key key
     * @param defaultValue 默认值
     * @param context 上下文环境
     * @return key对应的string值
     */
    public static String getString(String key, String defaultValue, Context context) {
        return getPrefs(context).getString(key, defaultValue);
    }

    /**
     * 判断key对应的string值是否为空
     *
     * @param key key
     * @param context 上下文环境
     * @return boolean是否为空
     */
    public static boolean isEmpty(String key, Context context) {
        // A missing key and a stored empty string both count as empty.
        return TextUtils.isEmpty(getString(key, "", context));
    }

    /**
     * 根据key设置int值
     *
     * @param key key
     * @param value value
     * @param context 上下文环境
     */
    public static void putInt(String key, int value, Context context) {
        // apply() writes to disk asynchronously; the in-memory value changes at once.
        getPrefs(context).edit().putInt(key, value).apply();
    }

    /**
     * 根据key设置long值
     *
     * @param key key
     * @param value value
     * @param context 上下文环境
     */
    public static void putLong(String key, long value, Context context) {
        getPrefs(context).edit().putLong(key, value).apply();
    }

    /**
     * 根据key设置string值
     *
     * @param key key
     * @param value value
     * @param context 上下文环境
     */
    public static void putString(String key, String value, Context context) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    /**
     * 根据key删除对应的数据
     *
     * @param key key
     * @param context 上下文环境
     */
    public static void remove(String key, Context context) {
        getPrefs(context).edit().remove(key).apply();
    }

    /**
     * 根据传入的prefix删除相应的字段
     *
     * @param prefix 指定要删除的字段
     * @param context 上下文环境
     */
    public static void removeByPrefix(String prefix, Context context) {
        SharedPreferences prefs1 = getPrefs(context);
        SharedPreferences.Editor editor = prefs1.edit();
        // Keys come from a snapshot of all entries and every removal is committed in one apply; an
        // empty prefix matches and removes every key.
        Map<String, ?> allEntries = prefs1.getAll();
        Set<String> keys = allEntries.keySet();
        for (String key : keys) {
            if (key.startsWith(prefix)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    /**
     * 删除sharedPreferences中的所有内容
     *
     * @param context 上下文环境
     */
    public static void clear(Context context) {
        getPrefs(context).edit().clear().apply();
    }

}
