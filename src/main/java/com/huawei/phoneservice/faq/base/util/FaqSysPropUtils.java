/*
 * Reads an Android system property by reflecting on the hidden SystemProperties class and calling
 * its get(String) method. It returns null whenever the class, the method or the call is
 * unavailable or fails, and failures are logged through logException.
 */
package com.huawei.phoneservice.faq.base.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 通过反射读取系统属性
 *
 */
public class FaqSysPropUtils {
    private static final String TAG = "CommonUtils";

    private static void logException(Exception e, String tag) {
        String message = null;
        // Null exceptions and exceptions without a message produce no log line.
        if (e != null) {
            message = e.getMessage();
            if (message != null) {
                FaqLogger.e(tag, message);
            }
        }
    }

    public static String systemPropertiesGet(String key) {
        Class<?> SystemPropertiesClass = null;
        Method systemPropertiesGetMethod = null;
        try {
            SystemPropertiesClass = Class.forName("android.os.SystemProperties");
            systemPropertiesGetMethod = SystemPropertiesClass.getDeclaredMethod("get", String.class);

        } catch (ClassNotFoundException | NoSuchMethodException e) {
            logException(e, TAG);
        }

        if (systemPropertiesGetMethod != null) {
            try {
                // get is static, so invoke ignores the class object passed as the receiver.
                return (String) systemPropertiesGetMethod.invoke(SystemPropertiesClass, key);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                logException(e, TAG);
            }
        }
        return null;
    }
}
