// Stand-in for the swan SDK's console log (outside code): writes to the Android log.
package com.baidu.swan.apps.console;

import android.util.Log;

public final class SwanAppLog {
    private SwanAppLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** Kept for the smart program's log file; this host has none, so it goes to the Android log. */
    public static void logToFile(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String module, String msg, boolean toFile) {
        Log.i(tag, module + ": " + msg);
    }

    public static void error(String tag, String module, String msg, Throwable th, boolean toFile) {
        Log.e(tag, module + ": " + msg, th);
    }
}
