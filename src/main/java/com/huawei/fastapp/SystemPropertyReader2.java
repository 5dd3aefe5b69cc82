/*
 * Reads android.os.SystemProperties values as int, boolean or string through reflection via
 * ReflectUtils2, with a caller default. Each getter looks up the Method on every call and returns
 * the default whenever the reflective result is null or not of the expected type. The WithFallback
 * variants read exactly one key: fallbackKey when HonorDeviceUtils.isHonorDevice() is true, key
 * otherwise.
 */
package com.huawei.fastapp;

import java.lang.reflect.Method;

public class SystemPropertyReader2 {

    public static int getInt(String key, int def) {
        Method method = ReflectUtils2.getMethod("android.os.SystemProperties", "getInt",
                String.class, int.class);
        // def is passed to getInt as well, so an unset key yields def. A null or non-Integer
        // result also falls back to def.
        Object ret = ReflectUtils2.invoke(method, null, key, def);
        return ret instanceof Integer ? (Integer)ret : def;
    }

    public static int getIntWithFallback(String key, String fallbackKey, int def) {
        Method method = ReflectUtils2.getMethod("android.os.SystemProperties", "getInt",
                String.class, int.class);
        // Only one key is read. When isHonorDevice() is true, key is never consulted, even if
        // fallbackKey is unset; the call then returns def.
        Object res = HonorDeviceUtils.isHonorDevice()
                ? ReflectUtils2.invoke(method, null, fallbackKey, def)
                : ReflectUtils2.invoke(method, null, key, def);
        if (res instanceof Integer) {
            return (int) res;
        }
        return def;
    }

    public static boolean getBoolean(String key, boolean def) {
        Method method = ReflectUtils2.getMethod("android.os.SystemProperties", "getBoolean",
                String.class, boolean.class);
        Object result = ReflectUtils2.invoke(method, null, key, def);
        if (result instanceof Boolean) {
            return (boolean) result;
        }
        return def;
    }

    public static boolean getBooleanWithFallback(String key, String fallbackKey, boolean def) {
        Method method = ReflectUtils2.getMethod("android.os.SystemProperties","getBoolean",
                String.class, boolean.class);
        Object res = HonorDeviceUtils.isHonorDevice()
                ? ReflectUtils2.invoke(method, null, fallbackKey, def)
                : ReflectUtils2.invoke(method,null, key, def);
        if (res instanceof Boolean) {
            return (boolean) res;
        }
        return def;
    }

    public static String getString(String key, String def) {
        Method method = ReflectUtils2.getMethod("android.os.SystemProperties", "get",
                String.class, String.class);
        Object result = ReflectUtils2.invoke(method, null, key, def);
        // A null result yields def as well, because instanceof is false for null.
        return result instanceof String ? (String)result : def;
    }

    public static String getStringWithFallback(String key, String fallbackKey, String def) {
        Method method = ReflectUtils2.getMethod("android.os.SystemProperties", "get",
                String.class, String.class);
        Object res = HonorDeviceUtils.isHonorDevice()
                ? ReflectUtils2.invoke(method, null, fallbackKey, def)
                : ReflectUtils2.invoke(method, null, key, def);
        if (res instanceof String) {
            return (String) res;
        }
        return def;
    }
}
