/*
 * Null-tolerant reflection helpers used by every VSim implementation. A failed class or method
 * lookup yields null, and invoking a null Method returns null or the supplied fallback, so a chain
 * of lookups on a missing platform class ends in a default value without throwing. Each invoke
 * passes the receiver and method to ReflectRecorder before the call.
 */
package com.huawei.appgallery.base.simopt;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class ReflectUtil {
    private static final String TAG = "ReflectUtil";

    public ReflectUtil() {
    }

    public static Class<?> getClass(String name) {
        if (name == null) {
            return null;
        }
        try {
            // ExceptionInInitializerError is a subclass of LinkageError, so it must be caught
            // first; reversing the two catches does not compile.
            return Class.forName(name);
        } catch (ExceptionInInitializerError e) {
            Log.e(TAG, "ExceptionInInitializerError: " + name);
            return null;
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "ClassNotFoundException: " + name);
            return null;
        } catch (LinkageError e) {
            Log.e(TAG, "LinkageError: " + name);
            return null;
        }
    }

    public static Method getMethod(Class<?> thiz, String name, Class<?>... parameterTypes) {
        if (thiz == null) {
            return null;
        }
        try {
            // Class.getMethod finds only public methods, inherited ones included.
            return thiz.getMethod(name, parameterTypes);
        } catch (SecurityException e) {
            Log.w(TAG, "SecurityException: " + e.getCause());
            return null;
        } catch (NoSuchMethodException e) {
            Log.w(TAG, "NoSuchMethodException: " + name);
            return null;
        }
    }

    /**
     * Returns null on a null Method, on a failed call, and when the method returns null or is
     * void, so callers cannot tell these cases apart.
     */
    public static Object invoke(Object thiz, Method method, Object... args) {
        if (method == null) {
            return null;
        }
        try {
            ReflectRecorder.record(thiz, method);
            return method.invoke(thiz, args);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "IllegalAccessException: " + e.getCause() + ", method: " + method.getName());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException: " + e.getCause() + ", method: " + method.getName());
        } catch (InvocationTargetException e) {
            Log.e(TAG, "InvocationTargetException: " + e.getCause() + ", method: " + method.getName());
        }
        return null;
    }

    /**
     * Works like the other overload but returns retValue instead of null in each of those cases.
     * For example, a hasIccCard call that throws gives Boolean.FALSE, which callers can unbox
     * without a null check.
     */
    public static Object invoke(Object thiz, Object retValue, Method method, Object... args) {
        if (method == null) {
            return retValue;
        }
        try {
            ReflectRecorder.record(thiz, method);
            Object object = method.invoke(thiz, args);
            return object == null ? retValue : object;
        } catch (IllegalAccessException e) {
            Log.e(TAG, "IllegalAccessException in invoke: " + e.getCause() + ", method: " + method.getName());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException in invoke: " + e.getCause() + ", method: " + method.getName());
        } catch (InvocationTargetException e) {
            Log.e(TAG, "InvocationTargetException in invoke: " + e.getCause() + ", method: " + method.getName());
        }
        return retValue;
    }
}
