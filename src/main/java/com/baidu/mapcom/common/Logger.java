package com.baidu.mapcom.common;

import android.util.Log;

/**
 * Debug log of the map search component.
 */
public class Logger {
    private static final int CHUNK = 3000;

    public static void logD(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logV(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    /** Logs a long text in pieces that the log keeps whole. */
    public static void logLong(String tag, String msg) {
        String text = String.valueOf(msg);
        for (int i = 0; i < text.length(); i += CHUNK) {
            Log.d(tag, text.substring(i, Math.min(text.length(), i + CHUNK)));
        }
    }
}
