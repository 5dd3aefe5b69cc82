/*
 * Echoes JavaScript log lines to Android's Log, only in a debuggable APK, only for the "jsLog"
 * tag, and never for null messages or those starting with "[JS Framework]".
 */
package com.huawei.fastapp.utils;

import android.util.Log;

import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.utils.LogLevel;

public class FastDebugUtils {

    /**
     * js log
     *
     * @param level 框架定义的 debug level
     * @param tag 框架定义的 tag
     * @param msg 日志信息
     * @param t 异常信息
     */
    public static void log(LogLevel level, String tag, String msg, Throwable t) {
        if (QAEnvironment.isApkDebugable()) {
            if ("jsLog".equals(tag) && msg != null && !msg.startsWith("[JS Framework]")) {
                // LOG and INFO both go to Log.i; the throwable is never passed on, and any other
                // level is dropped.
                switch (level) {
                    case LOG:
                    case INFO:
                        Log.i(tag, msg);
                        break;
                    case WARN:
                        Log.w(tag, msg);
                        break;
                    case ERROR:
                        Log.e(tag, msg);
                        break;
                    case DEBUG:
                        Log.d(tag, msg);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
