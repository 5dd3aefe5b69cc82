package com.huawei.ascf.common.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
     * comes out as itself. A single argument that is the JSON text of an array (the form in which the JS
     * engine hands over a call's arguments, see ObjectInvoker) is spread over the method's parameters.
     */
    public static Object invokeMethod(Object instance, Method method, Object... args) throws Exception {
        try {
            return method.invoke(instance, spreadJsonArguments(method, args));
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof Exception ? (Exception) cause : e;
        }
    }

    private static Object[] spreadJsonArguments(Method method, Object[] args) {
        if (args == null || args.length != 1 || !(args[0] instanceof String)) {
            return args;
        }
        JSONArray array;
        try {
            array = new JSONArray((String) args[0]);
        } catch (JSONException e) {
            return args;
        }
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            values[i] = toParameter(array.opt(i), types[i]);
        }
        return values;
    }

    private static Object toParameter(Object value, Class<?> type) {
        if (value == null || JSONObject.NULL.equals(value)) {
            return null;
        }
        if (type == String.class) {
            return value.toString();
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) {
                return number.intValue();
            }
            if (type == long.class || type == Long.class) {
                return number.longValue();
            }
            if (type == float.class || type == Float.class) {
                return number.floatValue();
            }
            if (type == double.class || type == Double.class) {
                return number.doubleValue();
            }
        }
        return value;
    }
}
