package com.huawei.fastapp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflective access to hidden framework members that the skin library needs (PackageParser, AssetManager,
 * Resources).
 */
public final class ReflectUtil {
    private ReflectUtil() {
    }

    /**
     * Calls a method; a missing method or a failed call is logged and gives null.
     */
    public static Object invokeMethod(Class<?> klass, Object target, String methodName, Class<?>[] parameterTypes,
            Object[] args) {
        try {
            Method method = klass.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            SkinLog.error("ReflectUtil.invokeMethod " + methodName + " failed: " + e);
            return null;
        }
    }

    /**
     * Calls a method whose parameter types are the classes of the arguments (no primitives, no nulls).
     */
    public static Object invokeMethod(Class<?> klass, Object target, String methodName, Object... args) {
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = args[i].getClass();
        }
        return invokeMethod(klass, target, methodName, types, args);
    }

    /**
     * Sets a field; a missing field is left alone (false).
     */
    public static boolean setField(Class<?> klass, Object target, String fieldName, Object value) {
        try {
            Field field = klass.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(target, value);
            return true;
        } catch (ReflectiveOperationException e) {
            SkinLog.error("ReflectUtil.setField " + fieldName + " failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * A field's value; null when the field is missing.
     */
    public static Object getField(Class<?> klass, Object target, String fieldName) {
        try {
            Field field = klass.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            SkinLog.error("ReflectUtil.getField " + fieldName + " failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Creates an instance through a constructor the current framework may not have; null when it is missing.
     */
    public static Object newInstance(Class<?> klass, Class<?>[] parameterTypes, Object[] args) {
        try {
            java.lang.reflect.Constructor<?> constructor = klass.getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            SkinLog.error("ReflectUtil.newInstance " + klass.getName() + " failed: " + e);
            return null;
        }
    }
}
