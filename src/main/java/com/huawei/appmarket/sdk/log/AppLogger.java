/*
 * Maps each of the four print helpers to the inherited println with a fixed Android log priority,
 * from DEBUG up to ERROR; only the error form passes a throwable, and the others pass null.
 */
package com.huawei.appmarket.sdk.log;

import android.util.Log;

/**
 * The app's logger under the store SDK's name: see {@link com.huawei.fastapp.AppLogger}.
 */
public final class AppLogger extends com.huawei.fastapp.AppLogger {
    private AppLogger() {
    }

    public static void printDebug(String tag, String msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void printInfo(String tag, String msg) {
        println(Log.INFO, tag, msg, null);
    }

    public static void printWarn(String tag, String msg) {
        println(Log.WARN, tag, msg, null);
    }

    public static void printErrorWithThrowable(String tag, String msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }
}
