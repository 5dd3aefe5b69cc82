package com.huawei.fastapp;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.qgbase.log.log.LogLevel;
import com.huawei.qgbase.log.log.Logger;
import com.huawei.qgbase.log.log.QGLogger;

public class GepLogger {

    public static String TAG = "GEP.SDK";

    /**
     * Initialize logger
     *
     * @param logPath Log file storage path
     */
    public static void InitLogger(final String logPath) {
        // Installs a DefaultLogWriter only when none is set, so a writer set earlier is kept.
        if (Logger.getLogger() == null) {
            Logger.setLogger(new QGLogger());
        }
        // "gepstore.txt" is appended with no separator, so logPath needs a trailing one. A null
        // path sets level NONE and logs a warning.
        if (logPath != null) {
            Logger.setLogFile(logPath + "gepstore.txt");
            Logger.setLogLevel(LogLevel.DEBUG);
        } else {
            Logger.setLogLevel(LogLevel.NONE);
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
    public static void initLoggerWithTag(final String logPath, final String tag) {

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
    public static void setLogEnabled(final boolean isDebug) {
        if (Logger.getLogger() == null) {
            Logger.setLogger(new QGLogger());
        }
        Logger.setDebug(isDebug);
    }
}
