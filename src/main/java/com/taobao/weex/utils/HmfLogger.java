/*
 * Sends every log line to android.util.Log and, when possible, to the HmfLog class found by
 * reflection. The static block runs once at class load: it looks up the class, then its five level
 * methods, each taking an int log type, a tag and a message. Each public method logs through
 * android.util.Log first and then, only if both lookups worked, calls the matching reflected
 * method with LOG_TYPE. A failed lookup turns off the second path for the life of the process,
 * while a failed call only writes a warning for that one message.
 */
package com.taobao.weex.utils;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Logs through android.util.Log and, when available, through HmfLog.
 */
public class HmfLogger {
    // HmfLog class name
    private static final String HMF_LOG_CLASS_NAME = "com.huawei.android.app.HmfLog";
    // method name map to log level
    private static final String METHOD_VERBOSE = "v";
    private static final String METHOD_DEBUG = "d";
    private static final String METHOD_INFO = "i";
    private static final String METHOD_WARN = "w";
    private static final String METHOD_ERROR = "e";
    // log type passed to HmfLog
    private static final int LOG_TYPE = 0;
    private static final String TAG = "HbsLog";

    /**
     * Cleared only in the static block, when Class.forName throws anything at all, including
     * errors such as linkage failures.
     */
    private static boolean hmfAvailable = true;

    /**
     * Cleared when any of the five getMethod lookups fails. The lookups run in order, so methods
     * found before the failure stay set but are never called.
     */
    private static boolean methodsAvailable = true;

    private static Class<?> hmfLogClass;

    // log methods
    private static Method verboseMethod;
    private static Method debugMethod;
    private static Method infoMethod;
    private static Method warnMethod;
    private static Method errorMethod;

    static {
        try {
            hmfLogClass = Class.forName(HMF_LOG_CLASS_NAME);
        } catch (Throwable e) {
            Log.w(TAG, "HbsLog class not found, default log class will be invoked");
            hmfAvailable = false;
        }

        // The five method lookups run only when the class itself loaded.
        if (hmfAvailable && hmfLogClass != null) {
            try {
                // Every level method must have the signature (int, String, String), or the lookup
                // throws NoSuchMethodException.
                verboseMethod = hmfLogClass.getMethod(METHOD_VERBOSE, int.class, String.class, String.class);
                debugMethod = hmfLogClass.getMethod(METHOD_DEBUG, int.class, String.class, String.class);
                infoMethod = hmfLogClass.getMethod(METHOD_INFO, int.class, String.class, String.class);
                warnMethod = hmfLogClass.getMethod(METHOD_WARN, int.class, String.class, String.class);
                errorMethod = hmfLogClass.getMethod(METHOD_ERROR, int.class, String.class, String.class);
            } catch (NoSuchMethodException e) {
                Log.w(TAG, "find HbsLog methods failed, default log methods will be invoked");
                methodsAvailable = false;
            } catch (SecurityException e) {
                Log.w(TAG, "HbsLog class violate security manager policy, default log methods will be invoked");
                methodsAvailable = false;
            }
        }
    }

    /**
     * Both outputs get the same tag and message, so a message still reaches android.util.Log when
     * the reflected call fails.
     */
    public static void logVerbose(String tag, String msg) {
        Log.v(tag, msg);
        if (hmfAvailable && methodsAvailable) {
            try {
                // Any failure inside the reflected call, or in reaching it, is caught below, so it
                // never reaches the caller.
                verboseMethod.invoke(hmfLogClass, LOG_TYPE, tag, msg);
            } catch (Exception e) {
                Log.w(TAG, "invoke HbsLog.v() method failed, default method will be invoked" + e.getMessage());
            }
        }
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
        if (hmfAvailable && methodsAvailable) {
            try {
                debugMethod.invoke(hmfLogClass, LOG_TYPE, tag, msg);
            } catch (Exception e) {
                Log.w(TAG, "invoke HbsLog.d() method failed, default method will be invoked" + e.getMessage());
            }
        }
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
        if (hmfAvailable && methodsAvailable) {
            try {
                infoMethod.invoke(hmfLogClass, LOG_TYPE, tag, msg);
            } catch (Exception e) {
                Log.w(TAG, "invoke HbsLog.i() method failed, default method will be invoked" + e.getMessage());
            }
        }
    }

    public static void logWarn(String tag, String msg) {
        Log.w(tag, msg);
        if (hmfAvailable && methodsAvailable) {
            try {
                warnMethod.invoke(hmfLogClass, LOG_TYPE, tag, msg);
            } catch (Exception e) {
                Log.w(TAG, "invoke HbsLog.w() method failed, default method will be invoked" + e.getMessage());
            }
        }
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
        if (hmfAvailable && methodsAvailable) {
            try {
                errorMethod.invoke(hmfLogClass, LOG_TYPE, tag, msg);
            } catch (Exception e) {
                Log.w(TAG, "invoke HbsLog.e() method failed, default method will be invoked" + e.getMessage());
            }
        }
    }
}
