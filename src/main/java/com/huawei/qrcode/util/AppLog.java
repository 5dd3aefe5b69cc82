/*
 * Sends the scanner's log lines to Android's log, all under the one tag QRCode, whatever tag the
 * caller passes. The overloads that take a sensitivity flag first check Log.isLoggable for that
 * tag. The rest always call Log, and where they take a caller's tag they put it in front of the
 * message text.
 */
package com.huawei.qrcode.util;

import android.util.Log;

/**
 * Log of the barcode scanner. A message flagged sensitive carries user data (such as a decoded code)
 * and is written only when debug logging is on for the tag.
 */
public final class AppLog {
    private static final String TAG = "QRCode";

    private AppLog() {
    }

    public static void debug(String msg, boolean isSensitive) {
        // A message that is not sensitive always passes. A sensitive one is written only when
        // debug logging is enabled for the QRCode tag on the device.
        if (!isSensitive || Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg, boolean isSensitive) {
        if (!isSensitive || Log.isLoggable(TAG, Log.DEBUG)) {
            Log.i(TAG, msg);
        }
    }

    public static void info(String tag, String msg) {
        // The caller's tag is joined directly to the message, with nothing between them, and the
        // line is written whatever its content.
        Log.i(TAG, tag + msg);
    }

    public static void info(String msg, Throwable e, boolean isSensitive) {
        if (!isSensitive || Log.isLoggable(TAG, Log.DEBUG)) {
            // Only the throwable's simple class name is appended, so neither its message nor its
            // stack trace reaches the log.
            Log.i(TAG, msg + e.getClass().getSimpleName());
        }
    }

    public static void error(String msg, boolean isSensitive) {
        if (!isSensitive || Log.isLoggable(TAG, Log.DEBUG)) {
            Log.e(TAG, msg);
        }
    }

    public static void error(String msg, Throwable e, boolean isSensitive) {
        if (!isSensitive || Log.isLoggable(TAG, Log.DEBUG)) {
            Log.e(TAG, msg + e.getClass().getSimpleName());
        }
    }

    public static void debug(String tag, String msg) {
        Log.d(TAG, tag + msg);
    }

    public static void info(String tag, Throwable e) {
        Log.i(TAG, tag + e.getClass().getSimpleName());
    }

    public static void info(String tag, String msg, Throwable e) {
        Log.i(TAG, tag + msg + e.getClass().getSimpleName());
    }

    public static void warn(String msg, boolean isSensitive) {
        if (!isSensitive || Log.isLoggable(TAG, Log.DEBUG)) {
            Log.w(TAG, msg);
        }
    }

    public static void warn(String tag, String msg) {
        Log.w(TAG, tag + msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(TAG, tag + msg);
    }

    public static void error(String tag, Throwable e) {
        Log.e(TAG, tag + e.getClass().getSimpleName());
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(TAG, tag + msg + e.getClass().getSimpleName());
    }
}
