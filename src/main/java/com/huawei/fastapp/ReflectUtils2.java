package com.huawei.fastapp;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Looks up and calls methods by reflection for the system-property and storage helpers. A class or method that
 * can't be found, or a call that fails, gives null.
 */
public final class ReflectUtils2 {
    private static final String TAG = "ReflectUtils2";

    private ReflectUtils2() {
    }

    /**
     * The public method of the named class, or null.
     */
    public static Method getMethod(String className, String methodName, Class<?>... parameterTypes) {
        try {
            return getMethod(Class.forName(className), methodName, parameterTypes);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "class not found: " + className);
            return null;
        }
    }

    /**
     * The public method of the class, inherited ones included, or null.
     */
    public static Method getMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        if (clazz == null || methodName == null) {
            return null;
        }
        try {
            return clazz.getMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "no such method: " + methodName);
            return null;
        }
    }

    /**
     * A method declared by the class or one of its superclasses, whatever its access, made accessible; or null.
     */
    public static Method findMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        for (Class<?> current = clazz; current != null && methodName != null; current = current.getSuperclass()) {
            try {
                Method method = current.getDeclaredMethod(methodName, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException | SecurityException e) {
                // look in the superclass
            }
        }
        Log.e(TAG, "method not found: " + methodName);
        return null;
    }

    /**
     * Calls the method on target (null for a static method); null when the method is null or the call fails.
     */
    public static Object invoke(Method method, Object target, Object... args) {
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(target, args);
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            Log.e(TAG, "invoke failed: " + method.getName());
            return null;
        }
    }
}
