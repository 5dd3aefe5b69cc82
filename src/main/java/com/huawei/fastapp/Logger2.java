package com.huawei.fastapp;

import android.util.Log;

/**
 * Logger
 */
public class Logger2 {
    /**
     * Static default is false: nothing is logged until enable() is called.
     */
    public static boolean enabled;
    /**
     * Shared and mutable; changing it affects every later message from all callers.
     */
    public static String TAG = "BOS";

    /**
     * disable log
     */
    public static void disable() {
        enabled = false;
    }

    /**
     * enable log
     */
    public static void enable() {
        enabled = true;
    }

    /**
     *  判断是否允许输出日志
     * @return return boolean
     */
    public static boolean isEnabled() {
        // Lets callers skip building costly messages while logging is off.
        return enabled;
    }

    /**
     * print log
     * @param message String
     */
    public static void debug(final String message) {
        if (enabled) {
            Log.d(TAG, message);
        }
    }

    /**
     * print debug log
     * @param message String
     * @param exception Throwable
     */
    public static void debug(final String message, final Throwable exception) {
        if (enabled) {
            Log.d(TAG, message, exception);
        }
    }

    /**
     * print debug log
     * @param exception Throwable
     * @param message String
     * @param message1 String
     */
    public static void debug(final String message, final String message1, final Throwable exception) {
        if (enabled) {
            // Concatenation happens inside the check, so disabled logging builds no strings; null
            // parts appear as "null".
            Log.d(TAG, message + message1, exception);
        }
    }

    /**
     * print debug log
     * @param message String
     * @param message1 Object
     */
    public static void debug(final String message, final Object message1) {
        if (enabled) {
            // A Throwable second argument picks the (String, Throwable) overload instead, so its
            // stack trace is logged rather than its toString. Two strings land here.
            Log.d(TAG, message + message1);
        }
    }

    /**
     * print debug log
     * @param message String
     * @param message1 Object
     * @param message2 Object
     */
    public static void debug(final String message, final Object message1, final Object message2) {
        if (enabled) {
            // A call like ("a", obj, ex) with a non-String obj binds here rather than to the
            // Throwable overload, so ex is concatenated without its stack trace.
            Log.d(TAG, message + message1 + message2);
        }
    }


    /**
     * print info log
     * @param message String
     */
    public static void info(final String message) {
        if (enabled) {
            Log.i(TAG, message);
        }
    }

    /**
     * print info log
     * @param message String
     * @param exception Throwable
     */
    public static void info(final String message, final Throwable exception) {
        if (enabled) {
            Log.i(TAG, message, exception);
        }
    }

    /**
     * print info log
     * @param message String
     * @param message1 String
     * @param exception Throwable
     */
    public static void info(final String message, final String message1, final Throwable exception){
        if (enabled) {
            Log.i(TAG, message + message1, exception);
        }
    }

    /**
     * print info log
     * @param message String
     * @param message1 String
     */
    public static void info(final String message, final Object message1) {
        if (enabled) {
            Log.i(TAG, message + message1);
        }
    }

    /**
     * print info log
     * @param message String
     * @param message1 String
     * @param message2 String
     */
    public static void info(final String message, final Object message1, final Object message2) {
        if (enabled) {
            Log.i(TAG, message + message1 + message2);
        }
    }


    /**
     * print warn log
     * @param message String
     */
    public static void warn(final String message) {
        if (enabled) {
            // String.valueOf turns a null message into "null"; debug and info pass it to Log
            // unchanged.
            Log.w(TAG, String.valueOf(message));
        }
    }

    /**
     * print warn log
     * @param message String
     * @param exception Throwable
     */
    public static void warn(final String message, final Throwable exception) {
        if (enabled) {
            Log.w(TAG, message, exception);
        }
    }

    /**
     * print warn log.
     * @param message String
     * @param message1 String
     * @param exception Throwable
     */
    public static void warn(final String message, final String message1, final Throwable exception) {
        if (enabled) {
            Log.w(TAG, message + message1, exception);
        }
    }

    /**
     * print warn log
     * @param message String
     * @param message1 Object
     */
    public static void warn(final String message, final Object message1) {
        if (enabled) {
            Log.w(TAG, message + message1);
        }
    }

    /**
     * print warn log
     * @param message String
     * @param message1 Object
     * @param message2 Object
     */
    public static void warn(final String message, final Object message1, final Object message2) {
        if (enabled) {
            Log.w(TAG, message + message1 + message2);
        }
    }


    /**
     *  print error log
     * @param message String
     */
    public static void error(final String message) {
        if (enabled) {
            Log.e(TAG, String.valueOf(message));
        }
    }

    /**
     * print error log
     * @param message String
     * @param exception Throwable
     */
    public static void error(final String message, final Throwable exception) {
        if (enabled) {
            Log.e(TAG, message, exception);
        }
    }

    /**
     * print error log
     * @param message String
     * @param message1 String
     * @param exception Throwable
     */
    public static void error(final String message, final String message1, final Throwable exception) {
        if (enabled) {
            Log.e(TAG, message + message1, exception);
        }
    }

    /**
     * PRINT error log
     * @param message String
     * @param message1 Object
     */
    public static void error(final String message, final Object message1) {
        if (enabled) {
            Log.e(TAG, message + message1);
        }
    }

    /**
     * print error log
     * @param message String
     * @param message1 Object
     * @param message2 Object
     */
    public static void error(final String message, final Object message1, final Object message2) {
        if (enabled) {
            Log.e(TAG, message + message1 + message2);
        }
    }

}
