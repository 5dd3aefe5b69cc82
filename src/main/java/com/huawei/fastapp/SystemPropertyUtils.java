package com.huawei.fastapp;

import java.lang.reflect.Method;

/**
 * system property utils
 *
 */
public class SystemPropertyUtils {
    /**
     * get system property
     *
     * @param key key
     * @return value of system property, or null if it cannot be read
     */
    public static String get(String key) {
        String result = null;
        Class<?> clazz = null;
        Method method = null;

        try {
            clazz = Class.forName("android.os.SystemProperties");
            method = clazz.getDeclaredMethod("get", new Class[]{String.class});
        } catch (Exception ignored) {
            // SystemProperties not accessible
        }

        if (method != null) {
            try {
                // get is static, so the receiver passed to invoke is ignored.
                Object returnVal = method.invoke(clazz, new Object[]{key});
                if (returnVal instanceof String) {
                    result = (String) returnVal;
                }
            } catch (Exception ignored) {
                // ignore and return null
            }
        }

        return result;
    }

    /**
     * get system property by default
     *
     * @param key key
     * @param defaultValue default value
     * @return value of system property, or null if it cannot be read
     */
    public static String getOrDefault(String key, String defaultValue) {
        String result = null;
        Class<?> clazz = null;
        Method method = null;

        try {
            clazz = Class.forName("android.os.SystemProperties");
            method = clazz.getDeclaredMethod("get", new Class[]{String.class, String.class});
        } catch (Exception ignored) {
            // SystemProperties not accessible
        }

        if (method != null) {
            try {
                Object returnVal = method.invoke(clazz, new Object[]{key, defaultValue});
                if (returnVal instanceof String) {
                    result = (String) returnVal;
                }
            } catch (Exception ignored) {
                // ignore and return null
            }
        }

        return result;
    }
}
