package com.huawei.fastapp;

import android.util.Log;

/**
 * The logger KfsLogger starts with: each level goes to the Android log.
 */
public class DefaultLogger implements SimpleLogger {
    @Override
    public void d(String tag, String message) {
        Log.d(tag, message);
    }

    @Override
    public void e(String tag, String message) {
        Log.e(tag, message);
    }

    @Override
    public void i(String tag, String message) {
        Log.i(tag, message);
    }

    @Override
    public void w(String tag, String message) {
        Log.w(tag, message);
    }
}
