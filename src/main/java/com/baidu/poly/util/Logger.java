/*
 * Writes info lines under one fixed tag; a null message logs as null.
 */
package com.baidu.poly.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "PolySDK";

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
