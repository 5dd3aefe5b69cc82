/*
 * Reflection helpers that find a field along a class hierarchy, coerce a loosely typed value to a
 * target type, and write it into the field. setValue ties them together: getDeclaredField finds
 * the field, the value is converted for numeric and boolean field types, and setProperty makes the
 * field accessible and assigns it. Failures are logged rather than thrown. parseArgument is a
 * separate converter that uses QAUtils for primitive numbers and fastjson for strings and other
 * types.
 */
package com.huawei.quickapp.framework.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.security.AccessController;
import java.security.PrivilegedAction;

public class QAReflectionUtils {

    private static final String TAG = "QAReflectionUtils";

    /**
     * Find a declared field in the class of the object or in one of its superclasses.
     */
    public static Field getDeclaredField(Object obj, String fieldName) {

        // Walks from the runtime class upward and stops before Object, so the first declaring
        // class wins and a subclass field hides a same-named superclass field. A plain Object
        // instance returns null without logging.
        for (Class<?> superClass = obj
                .getClass(); superClass != Object.class; superClass = superClass
                .getSuperclass()) {
            try {
                Field field = superClass.getDeclaredField(fieldName);
                return field;
            } catch (Exception e) {
                // The error is logged only on the last class before Object, so a failed search
                // logs once.
                if (superClass.getSuperclass() == Object.class) {
                    FastLogUtils.eF(TAG, "empty catch block:" + e.getMessage());
                }

            }
        }
        return null;
    }

    /**
     * Convert a value to the given parameter type
     *
     * @param paramClazz parameter type
     * @param parameterValue parameter value
     * @return the converted value
     */
    public static Object parseArgument(Type paramClazz, Object parameterValue) {
        Object result;
        // Strings pass through; anything else is serialized, e.g. 5 becomes "5" and a map becomes
        // its JSON text.
        if (paramClazz == String.class) {
            return parameterValue instanceof String ? parameterValue
                    : JSON.toJSONString(parameterValue);
        } else if (paramClazz == long.class) {
            // getClass() on a value gives a wrapper type such as Long, never long.class, so each
            // value, including a Long, passes through QAUtils.getLong. The int, float and double
            // branches behave the same way.
            if (!parameterValue.getClass().isAssignableFrom(long.class)) {
                return Long.valueOf(QAUtils.getLong(parameterValue));
            }
            return parameterValue;
        } else if (paramClazz == int.class) {
            if (!parameterValue.getClass().isAssignableFrom(int.class)) {
                return Integer.valueOf(QAUtils.getInt(parameterValue));
            }
            return parameterValue;
        } else if (paramClazz == float.class) {
            if (!parameterValue.getClass().isAssignableFrom(float.class)) {
                return Float.valueOf(QAUtils.getFloat(parameterValue));
            }
            return parameterValue;
        } else if (paramClazz == double.class) {
            if (!parameterValue.getClass().isAssignableFrom(double.class)) {
                return Double.valueOf(QAUtils.getDouble(parameterValue));
            } else {
                return parameterValue;
            }
        } else {
            // Any other target type is parsed from JSON. A string is taken as JSON text and other
            // values are round-tripped, e.g. a map {"a":1} fills field a of a bean.
            String jsonString = parameterValue instanceof String ? (String) parameterValue
                    : JSON.toJSONString(parameterValue);
            result = JSON.parseObject(jsonString, paramClazz);
            return result;
        }
    }

    /**
     * Set the field value of object
     *
     * @param obj       Object
     * @param field     class property
     * @param value     value
     * @throws IllegalAccessException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     */
    public static void setProperty(Object obj, final Field field, Object value) throws
            IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // A null object or field does nothing. The checked exceptions named in the throws clause
        // are caught inside, and because e returns on an empty message, an exception without a
        // message is not logged.
        if (obj != null && field != null) {
            try {
                AccessController.doPrivileged(new PrivilegedAction<Object>() {
                    @Override
                    public Object run() {
                        field.setAccessible(true);
                        return null;
                    }
                });
                field.set(obj, value);
            } catch (Exception e) {
                QALogUtils.e("empty catch block!!!!", e.getMessage());
            }
        }
    }


    /**
     * Set the named field of the bean to the value, converting numbers, strings and booleans to the field type.
     */
    public static void setValue(Object bean, String propertyName, Object value) {
        if (bean != null && !TextUtils.isEmpty(propertyName)) {
            try {
                Field field = getDeclaredField(bean, propertyName);
                Object cvtValue = value;
                // When no field is found and the value is a number or string, the getType call
                // throws and lands in the RuntimeException handler.
                if (value instanceof Number || value instanceof String) {
                    if (field.getType() == Float.class
                            || field.getType() == float.class) {
                        cvtValue = Float.parseFloat(value.toString());
                    } else if (field.getType() == Double.class
                            || field.getType() == double.class) {
                        cvtValue = Double.parseDouble(value.toString());
                    } else if (field.getType() == Integer.class
                            || field.getType() == int.class) {
                        // Parsing through double truncates, e.g. "3.7" sets 3 and 2.0 sets 2.
                        cvtValue = (int) Double.parseDouble(value.toString());
                    } else if (field.getType() == Boolean.class
                            || field.getType() == boolean.class) {
                        // Only the text "true", in any case, yields true; 1 or "yes" yield false.
                        cvtValue = Boolean.valueOf(value.toString());
                    }
                }
                // Boolean fields get Boolean.valueOf(value.toString()) for any non-null value,
                // including values that are neither numbers nor strings. Other types keep the
                // converted or original value.
                cvtValue = (field == null) ? null : ((field.getType() == boolean.class
                        || field.getType() == Boolean.class) && (value != null)
                        ? Boolean.valueOf(value.toString()) : cvtValue);
                setProperty(bean, field, cvtValue);
            } catch (RuntimeException e) {
                FastLogUtils.eF(TAG, "RuntimeException ignore.");
            } catch (Exception e) {
                FastLogUtils.eF(TAG, "getDeclaredField exception:" + e.getMessage());
            }
        }
    }
}
