/*
 * Forwards JavaScript log lines to logcat under the tag jsLog, filtered by a minimum level that
 * setMinLogLevel can change at any time.
 */
package com.huawei.fastsdk;

import android.util.Log;

import com.huawei.quickapp.framework.utils.LogLevel;

/**
 * 打印js的日志。
 */
public class SDKJsLogUtils {
    private static final String TAG = "jsLog";
    /**
     * Log.ASSERT (7) is above Log.ERROR (6), so nothing is printed until setMinLogLevel lowers
     * this value.
     */
    private static int minLogLevel = Log.ASSERT;

    private static boolean canLog(int targetLogLevel){
        return targetLogLevel >= minLogLevel;
    }

    public static void log(LogLevel level, String tag, String msg, Throwable e) {

        // Only messages tagged jsLog are kept. Null messages and those starting with [JS
        // Framework] are dropped before any level check.
        if (!TAG.equals(tag) || msg == null || msg.startsWith("[JS Framework]") ) return;

        switch (level) {
            case DEBUG:
                if (canLog(Log.DEBUG)) {
                    Log.d(TAG, msg + "");
                }
                break;
            // INFO and LOG both print at Log.INFO priority.
            case INFO:
                // deliberate fall through
            case LOG:
                if (canLog(Log.INFO)) {
                    Log.i(TAG, msg + "");
                }
                break;
            case WARN:
                if (canLog(Log.WARN)) {
                    Log.w(TAG, msg + "");
                }
                break;
            case ERROR:
                if (canLog(Log.ERROR)) {
                    Log.e(TAG, msg + "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 可以设置最小支持打印的日志等级。
     * 调用示例：SDKJsLogUtils.setMinLogLevel(Log.INFO)
     * 表示只将INFO及以上等级的日志打印到logcat，低于INFO等级的日志不打印
     * @param minLogLevel 最小支持打印的日志等级
     *
     */
    public static void setMinLogLevel(int minLogLevel) {
        SDKJsLogUtils.minLogLevel = minLogLevel;
    }
}
