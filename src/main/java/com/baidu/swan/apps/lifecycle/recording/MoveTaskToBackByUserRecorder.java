/*
 * Keeps one static flag that record() sets, reset() clears and hasRecord() reads, logging the
 * caller's stack trace on each change.
 */
package com.baidu.swan.apps.lifecycle.recording;

import android.util.Log;

import com.baidu.swan.apps.console.SwanAppLog;

/**
 * Record whether user has move task to back
 */
public class MoveTaskToBackByUserRecorder {

    private static final String TAG = "MoveTaskToBackByUserRecorder";

    /**
     * Starts false; not synchronized or volatile.
     */
    private static boolean sRecord;

    public static boolean hasRecord() {
        return sRecord;
    }

    public static void record() {
        // The exception is never thrown; it only captures the calling stack.
        SwanAppLog.i(TAG, "record: trace => " + Log.getStackTraceString(new Exception()));
        sRecord = true;
    }

    public static void reset() {
        // Logs only when the flag actually changes.
        if (sRecord) {
            SwanAppLog.i(TAG, "reset: trace => " + Log.getStackTraceString(new Exception()));
        }
        sRecord = false;
    }
}
