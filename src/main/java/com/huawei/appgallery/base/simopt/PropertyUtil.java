/*
 * Reads Android system properties by reflection on android.os.SystemProperties.get(String) and
 * adds a boolean layer on top. A failed lookup is logged and reads as an empty string, so callers
 * fall back to their default. harmonyIsOpen reads one fixed key this way and defaults to false.
 */
package com.huawei.appgallery.base.simopt;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class PropertyUtil {
    private static final String TAG = "PropertyUtil";
    private static final String PROP_HARMONY_OPEN_LOCALE_KEY = "hw_mc.ag.filter_zapp_enable";

    public static boolean harmonyIsOpen() {
        return getProp(PROP_HARMONY_OPEN_LOCALE_KEY, false);
    }

    /**
     * A blank value yields defaultVal. Otherwise Boolean.valueOf is true only for "true" in any
     * case, so "TRUE" gives true, while "1" or "yes" give false rather than the default.
     */
    public static boolean getProp(String key, boolean defaultVal) {
        String prop = getProp(key);
        if (isBlank(prop)) {
            return defaultVal;
        }
        return Boolean.valueOf(prop);
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static String getProp(String key) {
        try {
            String value;
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Class<?>[] parameterTypes = new Class[1];
            parameterTypes[0] = String.class;
            Method getMethod = systemPropertiesClass.getMethod("get", parameterTypes);
            Object[] args = new Object[1];
            args[0] = key;
            // get is static, so Method.invoke ignores the class object passed as receiver.
            value = (String) getMethod.invoke(systemPropertiesClass, args);
            return value;
        }catch(IllegalArgumentException e){
            Log.e(TAG, "IllegalArgumentException get system properties error!", e);
        }catch (ClassNotFoundException e) {
            Log.e(TAG, "ClassNotFoundException get system properties error!", e);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "NoSuchMethodException get system properties error!", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "IllegalAccessException get system properties error!", e);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "InvocationTargetException get system properties error!", e);
        }
        return "";
    }
}
