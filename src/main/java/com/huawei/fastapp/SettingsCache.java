/*
 * Keeps configuration values in one static string map shared by all callers; put filters out empty
 * keys and null values, get substitutes a caller default for missing keys, and clear empties
 * everything.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用配置项的缓存类
 */
public class SettingsCache {
    public static final String KEY_USER_EXPERIENCE = "VALUE_USER_EXPERIENCE_SWITCH";

    public static final String KEY_PERSONALIZED_AD = "VALUE_PERSONALIZED_ADVERTISEMENT";

    public static final String KEY_RECOMMEND = "VALUE_ADDED_SERVICE_RECOMMEND";

    /**
     * Since put never stores null, get can treat a null lookup as an absent key.
     */
    public static Map<String, String> cache = new HashMap<>();

    /**
     * 清空缓存
     */
    public static void clear() {
        cache.clear();
    }

    /**
     * 是否包含指定key
     *
     * @param key key
     * @return key为空时返回false
     */
    public static boolean contains(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        return cache.containsKey(key);
    }

    /**
     * 获取缓存值
     *
     * @param key          key
     * @param defaultValue 不存在时返回的值
     * @return 缓存值或defaultValue
     */
    public static String get(String key, String defaultValue) {
        String value = cache.get(key);
        // For example, get("x", "on") returns "on" when "x" was never put.
        if (value == null) {
            return defaultValue;
        }
        return value;
    }

    /**
     * 写入缓存，key为空或value为null时忽略
     *
     * @param key   key
     * @param value value
     */
    public static void put(String key, String value) {
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }

        cache.put(key, value);
    }
}
