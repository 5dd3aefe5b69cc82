/*
 * Sends log calls made through printF to two places: one Android log entry holding the message
 * followed by the error's stack trace, and LogBridge with the unchanged arguments.
 */
package com.huawei.fastapp.commons.adapter;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.LogBridge;

/**
 * Log adapter
 */
public class LogAdapter implements LogPrinter {
    @Override
    public void print(int logLevel, @NonNull String tag, @NonNull String content, @Nullable Throwable error) {
    }

    @Override
    public void printF(int logLevel, @NonNull String tag, @NonNull String content, @Nullable Throwable error) {
        Log.println(logLevel, tag, content + "\n" + Log.getStackTraceString(error));

        // Forward to the log bridge.
        LogBridge.log(logLevel, tag, content, error);
    }

    public static int getNativeMinLogLevel() {
        // A fixed level, returned without reading any setting.
        return 7;
    }
}
