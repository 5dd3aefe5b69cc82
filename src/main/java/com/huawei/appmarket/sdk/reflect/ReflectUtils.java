package com.huawei.appmarket.sdk.reflect;

import java.lang.reflect.Method;

/**
 * Reflection lookups that answer null instead of throwing.
 */
public final class ReflectUtils {
    private ReflectUtils() {
    }

    /**
     * @return the public method of the class (or of a superclass) with these parameter types, or null
     */
    public static Method getMethodOrNull(Class<?> clazz, String name, Class<?>... parameterTypes) {
        if (clazz == null || name == null) {
            return null;
        }
        try {
            return clazz.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException | SecurityException e) {
            return null;
        }
    }
}
