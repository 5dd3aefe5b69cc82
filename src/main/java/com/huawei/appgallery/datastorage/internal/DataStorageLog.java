/*
 * Routes log calls at levels d, e, i, v and w, each with and without a Throwable, to one of two
 * sinks chosen by hmsLogEnable. When the flag is set, calls go to the HmcDataStorageLog singleton;
 * otherwise they go to android.util.Log with the same tag and message. Only the private
 * constructor assigns the flag, always to true, so every call forwards to HmcDataStorageLog.LOG.
 * Callers use the shared LOG instance, as the type processors do for their failure messages.
 */
package com.huawei.appgallery.datastorage.internal;

import android.util.Log;

public class DataStorageLog {
    /**
     * The sole instance, since the constructor is private.
     */
    public static final DataStorageLog LOG = new DataStorageLog();
    /**
     * Chooses the sink in every method and stays true after construction.
     */
    private boolean hmsLogEnable;

    //private constructor to avoid instantiation
    private DataStorageLog() {
        hmsLogEnable = true;
    }

    public void d(String tag, String msg) {
        if (hmsLogEnable) {
            HmcDataStorageLog.LOG.d(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }

    public void e(String tag, String msg) {
        if (hmsLogEnable) {
            HmcDataStorageLog.LOG.e(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }

    public void i(String tag, String msg) {
        if (hmsLogEnable) {
            HmcDataStorageLog.LOG.i(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }

    public void v(String tag, String msg) {
        if (hmsLogEnable) {
            HmcDataStorageLog.LOG.v(tag, msg);
        } else {
            Log.v(tag, msg);
        }
    }

    public void w(String tag, String msg) {
        if (hmsLogEnable) {
            HmcDataStorageLog.LOG.w(tag, msg);
        } else {
            Log.w(tag, msg);
        }
    }

    public void d(String tag, String msg, Throwable throwable) {
        if (hmsLogEnable) {
            HmcDataStorageLog.LOG.d(tag, msg, throwable);
        } else {
            Log.d(tag, msg, throwable);
        }
    }

    public void e(String tag, String msg, Throwable throwable) {
        if (hmsLogEnable) {
            HmcDataStorageLog.LOG.e(tag, msg, throwable);
        } else {
            Log.e(tag, msg, throwable);
        }
    }

    public void i(String tag, String msg, Throwable throwable) {
        if (hmsLogEnable) {
            HmcDataStorageLog.LOG.i(tag, msg, throwable);
        } else {
            Log.i(tag, msg, throwable);
        }
    }


    public void v(String tag, String msg, Throwable throwable) {
        if (hmsLogEnable) {
            HmcDataStorageLog.LOG.v(tag, msg, throwable);
        } else {
            Log.v(tag, msg, throwable);
        }
    }


    public void w(String tag, String msg, Throwable throwable) {
        if (hmsLogEnable) {
            HmcDataStorageLog.LOG.w(tag, msg, throwable);
        } else {
            Log.w(tag, msg, throwable);
        }
    }


    /**
     * Takes a Throwable with no message, a form offered here only at warning level.
     */
    public void w(String tag, Throwable throwable) {
        if (hmsLogEnable) {
            HmcDataStorageLog.LOG.w(tag, throwable);
        } else {
            Log.w(tag, throwable);
        }
    }
}
