/*
 * Writes messages to the Android log at debug, info, warning or error level, each tag carrying the
 * engine's HBS- prefix.
 */
package com.huawei.quickapp.framework.utils;

import android.util.Log;

/**
 * The engine's local log: android.util.Log under the engine's tag prefix.
 */
public final class HbsLog {
    private static final String PREFIX = "HBS-";

    private HbsLog() {
    }

    public static void d(String tag, String msg) {
        // String.valueOf passes a null message on as the text "null".
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
