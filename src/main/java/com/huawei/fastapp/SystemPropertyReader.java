package com.huawei.fastapp;

import android.os.SystemProperties;

/**
 * Static wrapper over SystemProperties.get; returns defaultValue when the key is unset.
 */
public class SystemPropertyReader {

    /**
     * 获取system property
     *
     * @param key          key
     * @param defaultValue 默认值
     * @return String
     */
    public static String get(String key, String defaultValue) {
        return SystemProperties.get(key, defaultValue);
    }
}
