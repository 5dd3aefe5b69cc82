/*
 * Routes error, info and warning messages through one shared logger. Each call goes either to
 * SvkLog.LOG or to android.util.Log, depending on a flag set once in the constructor. Every method
 * checks that flag, writes to one sink and returns, so a message is never logged to both.
 */
package com.huawei.appgallery.serviceverifykit.logging;

import android.util.Log;

import com.huawei.appgallery.serviceverifykit.util.log.SvkLog;

/**
 * Logger that writes through the kit's SvkLog when it is available and falls back to android.util.Log otherwise.
 */
public class VerifyLogger {
    public static final VerifyLogger INSTANCE = new VerifyLogger();

    /**
     * Chosen once at construction and not changed afterwards: true sends every call to SvkLog.LOG,
     * false sends it to android.util.Log.
     */
    private boolean hiLogEnabled;

    private VerifyLogger() {
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            hiLogEnabled = true;
        } catch (ClassNotFoundException e) {
            hiLogEnabled = false;
        }
    }

    public void error(String tag, String msg) {
        if (hiLogEnabled) {
            SvkLog.LOG.e(tag, msg);
            return;
        }
        Log.e(tag, msg);
    }

    public void info(String tag, String msg) {
        if (hiLogEnabled) {
            SvkLog.LOG.i(tag, msg);
            return;
        }
        Log.i(tag, msg);
    }

    public void warn(String tag, String msg) {
        if (hiLogEnabled) {
            SvkLog.LOG.w(tag, msg);
            return;
        }
        Log.w(tag, msg);
    }

    public void error(String tag, String msg, Throwable throwable) {
        if (hiLogEnabled) {
            SvkLog.LOG.e(tag, msg, throwable);
            return;
        }
        Log.e(tag, msg, throwable);
    }
}
