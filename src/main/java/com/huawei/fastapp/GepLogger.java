package com.huawei.fastapp;

import android.text.TextUtils;
import android.util.Log;

public class GepLogger {

    public static String TAG = "GEP.SDK";

    /**
     * Initialize logger
     *
     * @param logPath Log file storage path
     */
    public static void InitLogger(final String logPath) {
        // Installs a DefaultLogWriter only when none is set, so a writer set earlier is kept.
        if (GepLog.getLogger() == null) {
            GepLog.setLogger(new DefaultLogWriter());
        }
        // "gepstore.txt" is appended with no separator, so logPath needs a trailing one. A null
        // path sets level NONE and logs a warning.
        if (logPath != null) {
            GepLog.setLogPath(logPath + "gepstore.txt");
            GepLog.setLevel(LogLevel.DEBUG);
        } else {
            GepLog.setLevel(LogLevel.NONE);
            Log.w(TAG, TAG + " logPath is null");
        }

        String version = "1.1";
        Log.i(TAG, TAG + " init sdk version:" + version);
    }

    /**
     * Initialize logger
     *
     * @param logPath Log file storage path
     * @param tag Default tag name: GEP.SDK
     */
    public static void InitLoggerWithTag(final String logPath, final String tag) {

        // A null, empty or longer-than-30-character tag keeps the current TAG. TAG is static and
        // shared by all callers.
        if (!TextUtils.isEmpty(tag) && tag.length() <= 30) {
            TAG = tag;
        }
        InitLogger(logPath);
    }

    /**
     * Enable or disable log
     *
     * @param isDebug Enable log
     */
    public static void SetLogEnabled(final boolean isDebug) {
        if (GepLog.getLogger() == null) {
            GepLog.setLogger(new DefaultLogWriter());
        }
        GepLog.setEnabled(isDebug);
    }
}
