/*
 * Reads Android system properties through reflection on android.os.SystemProperties. Every typed
 * getter funnels into one generic get, which looks up the matching static method by name and
 * parameter types. The caller's default is returned whenever the class or the call is unavailable.
 * The class is loaded once in the static initializer, and a null reference left there makes every
 * getter return its default.
 */
package com.huawei.appgallery.base.os;

import com.huawei.appgallery.base.reflect.ReflectionHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * HuaWei Android系统信息兼容
 * 兼容android.os.SystemProperties类并增加支持通过反射获取参数与类型接口
 *
 */
public class HwSystemProperties {

    private static Class<?> classSystemProperties;

    static {
        try {
            classSystemProperties = ReflectionHelper.loadClass("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            classSystemProperties = null;
        }
    }

    /**
     * The method is looked up on every call with a (String, typeOfDef) signature. For example,
     * getInt resolves SystemProperties.getInt(String, int) and passes the boxed default through
     * the static invocation, then casts the result back. The five reflective exceptions caught
     * below give the default; other runtime exceptions are not caught here.
     */
    private static <T> T get(String key, T defaultValue, String name, Class<?> typeOfDef) {
        if (classSystemProperties == null) {
            return defaultValue;
        }
        try {
            Method method =
                    ReflectionHelper.loadMethod(classSystemProperties, name, String.class, typeOfDef);

            // 避免异常打印warning
            @SuppressWarnings("unchecked")
            T result = (T) ReflectionHelper.invokeMethod(method, null, key, defaultValue);
            return result;
        } catch (ClassNotFoundException ignored) {
            return defaultValue;
        } catch (NoSuchMethodException ignored) {
            return defaultValue;
        } catch (IllegalAccessException ignored) {
            return defaultValue;
        } catch (IllegalArgumentException ignored) {
            return defaultValue;
        } catch (InvocationTargetException ignored) {
            return defaultValue;
        }
    }

    /**
     * 兼容方式获取boolean类定制
     *
     * @param key        定制名称
     * @param defaultVal 默认值
     * @return 定制内容
     */
    public static boolean getBoolean(String key, boolean defaultVal) {
        return get(key, defaultVal, "getBoolean", boolean.class);
    }

    /**
     * 兼容方式获取int类定制
     *
     * @param key        定制名称
     * @param defaultVal 默认值
     * @return 定制内容
     */
    public static int getInt(String key, int defaultVal) {
        return get(key, defaultVal, "getInt", int.class);
    }

    /**
     * 兼容方式获取long类定制
     *
     * @param key        定制名称
     * @param defaultVal 默认值
     * @return 定制内容
     */
    public static long getLong(String key, long defaultVal) {
        return get(key, defaultVal, "getLong", long.class);
    }

    /**
     * 兼容方式获取String类定制
     *
     * @param key        定制名称
     * @param defaultVal 默认值
     * @return 定制内容
     */
    public static String get(String key, String defaultVal) {
        // Resolves SystemProperties.get(String, String) and returns defaultVal when the property
        // cannot be read this way.
        return get(key, defaultVal, "get", String.class);
    }
}
