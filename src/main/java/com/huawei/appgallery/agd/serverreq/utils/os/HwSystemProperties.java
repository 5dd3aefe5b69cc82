package com.huawei.appgallery.agd.serverreq.utils.os;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Huawei system property reflection processing class.
 *
 */
public class HwSystemProperties {

    private static Class<?> systemPropertiesClass;

    static {
        try {
            systemPropertiesClass =
                    ReflectionHelper.loadClass("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            systemPropertiesClass = null;
        }
    }

    private static <T> T getSystemProperty(String key, T def, String methodName, Class<?> tClass) {
        // If the framework class does not exist, the default value is returned.
        if (systemPropertiesClass == null) {
            return def;
        }
        try {
            Method getMethod = ReflectionHelper.loadMethod(systemPropertiesClass, methodName,
                    String.class, tClass);
            // A null receiver works only for a static method. def is also passed on as the second
            // argument of the looked-up method.
            Object value = ReflectionHelper.invokeMethod(getMethod, null, key, def);
            // This cast is unchecked because of erasure. A result of another type fails only where
            // the caller uses it.
            return (T) value;
        } catch (ClassNotFoundException | InvocationTargetException | IllegalArgumentException
                | IllegalAccessException | NoSuchMethodException e) {
            // Any reflection failure yields def, so callers never see these checked exceptions.
            return def;
        }
    }

    /**
     * Obtains system properties.
     *
     * @param key Key value of the system property.
     * @param def Default value.
     * @return Key values of system properties.
     */
    public static String get(String key, String def) {
        return getSystemProperty(key, def, "get", String.class);
    }
}
