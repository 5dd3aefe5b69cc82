package com.huawei.ascf.common.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls found by reflection.
 */
public final class ReflectionUtil {
    private ReflectionUtil() {
    }

    /**
     * Invokes the method on the instance (null for a static method); an exception the method throws
     * comes out as itself.
     */
    public static Object invokeMethod(Object instance, Method method, Object... args) throws Exception {
        try {
            return method.invoke(instance, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof Exception ? (Exception) cause : e;
        }
    }
}
