package com.huawei.fastapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * SharedPreferences帮助类
 *
 */
public class SharedPrefsHelper {
    /**
     * Both are set once in the constructor; every write below goes through this one shared editor
     * and is applied asynchronously with apply().
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    /**
     * SharedPreferences帮助类构造器
     *
     * @param context Context
     * @param spName SP文件名称
     */
    public SharedPrefsHelper(Context context, String spName) {
        if (prefs == null) {
            // From API 24 the file lives in device-protected storage, so it can be read before the
            // user unlocks the device. Older levels use the application context.
            Context appContext =
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? context.createDeviceProtectedStorageContext()
                            : context.getApplicationContext();
            prefs = appContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
    }

    /**
     * 清理文件
     */
    public void clear() {
        // Removes every key in this file, including keys written by other code using the same file
        // name.
        editor.clear().apply();
    }

    /**
     * 获取int类型数据
     *
     * @param key 键
     * @param defaultValue 默认值
     * @return int类型数据
     */
    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    /**
     * 获取long类型数据
     *
     * @param key 键
     * @param defaultValue 默认值
     * @return long类型数据
     */
    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    /**
     * 获取String类型数据
     *
     * @param key 键
     * @param defaultValue 默认值
     * @return String类型数据
     */
    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * 保存int类型数据
     *
     * @param key 键
     * @param value 值
     */
    public void putInt(String key, int value) {
        // apply() returns at once; the new value is already visible to later reads through prefs.
        editor.putInt(key, value).apply();
    }

    /**
     * 保存long类型数据
     *
     * @param key 键
     * @param value 值
     */
    public void putLong(String key, long value) {
        editor.putLong(key, value).apply();
    }

    /**
     * 保存String类型数据
     *
     * @param key 键
     * @param value 值
     */
    public void putString(String key, String value) {
        editor.putString(key, value).apply();
    }

    /**
     * 移除值
     *
     * @param key 键
     */
    public void remove(String key) {
        editor.remove(key).apply();
    }
}
