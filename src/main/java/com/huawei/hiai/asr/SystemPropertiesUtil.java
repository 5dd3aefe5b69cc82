/*
 * Reads Android system properties by reflection on the platform's SystemProperties class and turns
 * two of them into boolean flags: a beta check and a debug check. getStringProp does every read
 * and returns the caller's default on an empty name, an empty or non-string value, or any
 * reflection failure. The flag methods therefore get a default value rather than an exception from
 * the read.
 */
package com.huawei.hiai.asr;

import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;

public class SystemPropertiesUtil {
    private static final String CHINA_BETA = "3";
    private static final String CHINA_RELEASE = "1";
    private static final String DEBUG_OFF = "0";
    private static final String DEBUG_ON = "1";
    private static final String METHOD_GET = "get";
    private static final String OVERSEA_BETA = "5";
    private static final String PROPERTY_DEBUG_ON = "persist.sys.huawei.debug.on";
    private static final String PROPERTY_LOG_USER_TYPE = "ro.logsystem.usertype";
    private static final String SYSTEM_PROPERTIES_CLASS_NAME = "android.os.SystemProperties";
    private static final String TAG = "SystemPropertiesUtil";

    private SystemPropertiesUtil() {
    }

    public static String getStringProp(String propName, String defaultValue) {
        // An empty or null name returns the default without touching reflection.
        if (TextUtils.isEmpty(propName)) {
            return defaultValue;
        }
        // Preset to the InvocationTargetException text because that catch block does not reassign
        // it; every other caught failure overwrites it before the log call.
        String message = "getStringProp InvocationTargetException";
        try {
            Class spClass = Class.forName(SYSTEM_PROPERTIES_CLASS_NAME);
            // SystemProperties.get(String, String) is static, so the spClass receiver passed to
            // invoke is ignored; the default is also handed to the platform call.
            Object value = spClass.getMethod(METHOD_GET, String.class, String.class).invoke(spClass, propName, defaultValue);
            String propValue;
            // A result that is not a String, including null, falls back to the default.
            if (value instanceof String) {
                propValue = (String) value;
            } else {
                propValue = defaultValue;
            }
            // An empty value is treated like a missing one and replaced by the default.
            if (!TextUtils.isEmpty(propValue)) {
                return propValue;
            }
            return defaultValue;
        } catch (ClassNotFoundException e) {
            message = "getStringProp ClassNotFoundException";
        } catch (NoSuchMethodException e2) {
            message = "getStringProp NoSuchMethodException";
        } catch (SecurityException e3) {
            message = "getStringProp SecurityException";
        } catch (IllegalAccessException e4) {
            message = "getStringProp IllegalAccessException";
        } catch (IllegalArgumentException e5) {
            message = "getStringProp IllegalArgumentException";
        } catch (InvocationTargetException e6) {
        }
        // Reached only after a caught exception, since every success path returns inside the try.
        AsrLog.e(TAG, message);
        return defaultValue;
    }

    public static boolean isBetaType() {
        // Defaults to CHINA_RELEASE, so an unset or unreadable property counts as not beta.
        String logUserType = getStringProp(PROPERTY_LOG_USER_TYPE, CHINA_RELEASE);
        AsrLog.i(TAG, "logUserType is:" + logUserType);
        // True only for the exact CHINA_BETA or OVERSEA_BETA values; CHINA_RELEASE or any other
        // string gives false.
        return CHINA_BETA.equals(logUserType) || OVERSEA_BETA.equals(logUserType);
    }

    public static boolean isDebugOn() {
        String debugOnFlag = getStringProp(PROPERTY_DEBUG_ON, DEBUG_OFF);
        AsrLog.i(TAG, "debugOnFlag is:" + debugOnFlag);
        // Only an exact match with DEBUG_ON counts; an unset property becomes DEBUG_OFF and yields
        // false.
        return DEBUG_ON.equals(debugOnFlag);
    }
}
