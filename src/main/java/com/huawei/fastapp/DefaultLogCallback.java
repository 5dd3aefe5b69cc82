package com.huawei.fastapp;

import android.util.Log;

/**
 * The log callback AppLog starts with: every level goes to the Android log under one tag.
 */
public class DefaultLogCallback implements LogCallback {
    private static final String TAG = "AppLog";

    @Override
    public void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    @Override
    public void logWarn(String msg, Throwable t) {
        Log.w(TAG, msg, t);
    }

    @Override
    public void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    @Override
    public void logError(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    @Override
    public void logVerbose(String msg, Throwable t) {
        Log.v(TAG, msg, t);
    }
}
