/*
 * Reads Android system properties by reflection on android.os.SystemProperties.get(String), and
 * adds a boolean wrapper on top. Any reflection failure is logged and leaves the empty-string
 * result. getBooleanProperty turns an empty result into its default and parses anything else with
 * Boolean.valueOf.
 */
package com.huawei.fastapp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * propertyUtil
 *
 */
public abstract class PropertyUtil2 {
    public static final String TAG = "PropertyUtil";

    /**
     * getSystemProperty
     *
     * @param propName property name
     * @return result
     */
    public static String getSystemProperty(String propName) {
        String result = "";
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            // The class object is passed as the receiver; for a static method, invoke ignores it.
            result = (String) method.invoke(clazz, propName);
        } catch (IllegalArgumentException ex) {
            AppLogger.logThrowable(TAG, "IllegalArgumentException get system properties error!", ex);
        } catch (ClassNotFoundException ex) {
            AppLogger.logThrowable(TAG, "ClassNotFoundException get system properties error!", ex);
        } catch (NoSuchMethodException ex) {
            AppLogger.logThrowable(TAG, "NoSuchMethodException get system properties error!", ex);
        } catch (IllegalAccessException ex) {
            AppLogger.logThrowable(TAG, "IllegalAccessException get system properties error!", ex);
        } catch (InvocationTargetException ex) {
            AppLogger.logThrowable(TAG, "InvocationTargetException get system properties error!", ex);
        }
        return result;
    }

    /**
     * get boolean properties.
     *
     * @param propName     name
     * @param defaultValue default value
     * @return result
     */
    public static boolean getBooleanProperty(String propName, boolean defaultValue) {
        String value = getSystemProperty(propName);
        if (StringUtils.isEmpty(value)) {
            return defaultValue;
        }
        // Boolean.valueOf is true only for "true" in any letter case. So "1" or "yes" give false,
        // not defaultValue.
        return Boolean.valueOf(value);
    }
}
