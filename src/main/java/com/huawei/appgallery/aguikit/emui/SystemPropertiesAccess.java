/*
 * Reads system properties by reflection on the hidden SystemProperties class; getBoolean and
 * getInt parse the text that get returns, and each gives back its default when the read or parse
 * fails.
 */
package com.huawei.appgallery.aguikit.emui;

import android.util.Log;

import java.lang.reflect.Method;

/** Reads system properties through android.os.SystemProperties; the default when it can't be read. */
public final class SystemPropertiesAccess {
    private static final String TAG = "SystemPropertiesAccess";

    private SystemPropertiesAccess() {
    }

    public static String get(String key, String def) {
        try {
            // Looked up on each call, as nothing is cached.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class, String.class);
            Object value = method.invoke(null, key, def);
            // The method is static, so invoke takes null as receiver; a result that is not a
            // String also yields def.
            return value instanceof String ? (String) value : def;
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "get " + key + " failed: " + e.getClass().getSimpleName());
            return def;
        }
    }

    public static boolean getBoolean(String key, boolean def) {
        String value = get(key, "");
        // Letters match in any case, so "TRUE" and "Y" are true; any other text, including the ""
        // from a failed read, falls through to def.
        if ("true".equalsIgnoreCase(value) || "1".equals(value) || "y".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value) || "0".equals(value) || "n".equalsIgnoreCase(value)) {
            return false;
        }
        return def;
    }

    public static int getInt(String key, int def) {
        try {
            // The default goes in as text so a missing key parses back to it; the value is
            // trimmed, so " 17 " gives 17.
            return Integer.parseInt(get(key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
