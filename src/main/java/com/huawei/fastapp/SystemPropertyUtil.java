/*
 * Reads Android system properties through reflection on the hidden SystemProperties class, with a
 * boolean helper built on top. Each of the five caught reflection failures is logged and yields an
 * empty string.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.gamecenter.gepsdk.gamecomponentlite.api.GEPLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class SystemPropertyUtil {

    public static String getSystemProperty(String key) {
        String resultCode;
        String result = "";

        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            // get is static, so invoke ignores the class object passed as the receiver.
            Object object = clazz;
            resultCode = (String) method.invoke(object, key);
            return resultCode;
        } catch (IllegalArgumentException illegalArgumentException) {
            resultCode = "IllegalArgumentException get system properties error!";
            GEPLog.e("PropertyUtil", resultCode, illegalArgumentException);
        } catch (ClassNotFoundException classNotFoundException) {
            resultCode = "ClassNotFoundException get system properties error!";
            GEPLog.e("PropertyUtil", resultCode, classNotFoundException);
        } catch (NoSuchMethodException noSuchMethodException) {
            resultCode = "NoSuchMethodException get system properties error!";
            GEPLog.e("PropertyUtil", resultCode, noSuchMethodException);
        } catch (IllegalAccessException illegalAccessException) {
            resultCode = "IllegalAccessException get system properties error!";
            GEPLog.e("PropertyUtil", resultCode, illegalAccessException);
        } catch (InvocationTargetException invocationTargetException) {
            resultCode = "InvocationTargetException get system properties error!";
            GEPLog.e("PropertyUtil", resultCode, invocationTargetException);
        }
        // Reached only through a catch; the log text in resultCode is not returned, and the caller
        // gets the empty result.
        return result;
    }

    public static boolean getSystemBoolean(String key, boolean defaultValue) {
        String result = getSystemProperty(key);
        // A missing property, an empty value or a failed lookup all give the default.
        if (TextUtils.isEmpty(result)) {
            return defaultValue;
        }
        // Only text equal to "true", ignoring case, yields true; values such as "1" or "yes" yield
        // false.
        return Boolean.valueOf(result);
    }
}
