// Stand-in for the swan package manager's logger (outside code): writes to the Android log.
package com.baidu.swan.pms.utils;

import android.util.Log;

public abstract class AbsPMSLog {

    private static final AbsPMSLog DB_LOG = new AbsPMSLog() {
    };

    public static AbsPMSLog getPMSDBLog() {
        return DB_LOG;
    }

    public void logError(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
