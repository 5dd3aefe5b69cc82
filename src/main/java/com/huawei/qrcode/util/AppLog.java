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
        Log.i(TAG, tag + msg);
    }

    public static void info(String msg, Throwable e, boolean isSensitive) {
        if (!isSensitive || Log.isLoggable(TAG, Log.DEBUG)) {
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
}
