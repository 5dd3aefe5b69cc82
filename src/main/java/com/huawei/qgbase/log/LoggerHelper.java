/*
 * Configures the shared Logger. Both entry points first install a QGLogger if no implementation is
 * set. init then either sends output to a file under the given path at DEBUG level, or sets the
 * level to NONE when there is no path. setDebug only forwards the debug switch.
 */
package com.huawei.qgbase.log;

import android.util.Log;

import com.huawei.qgbase.log.log.LogLevel;
import com.huawei.qgbase.log.log.Logger;
import com.huawei.qgbase.log.log.QGLogger;

/**
 * 日志助手
 */
public class LoggerHelper {

    /**
     * 日志的版本号
     */
    public static final String VER = "1.1";

    /**
     * 全局日志的TAG名称
     */
    public static final String GLOBAL_TAG = "QgPlayable";

    public static final String LOG_FILENAME = "quickgameengine.txt";

    /**
     * 初始化日志
     * @param logPath 日志存储的路径
     */
    public static void init(String logPath) {
        // Logger.setLogFile and Logger.setLogLevel throw NullPointerException while no
        // implementation is set, so one is installed first; setLogger also starts the output
        // thread.
        if (Logger.getLogger() == null) {
            Logger.setLogger(new QGLogger());
        }
        if (logPath != null) {
            // The path is joined to the file name without adding a separator, so "logs/" gives
            // "logs/quickgameengine.txt", while "logs" gives "logsquickgameengine.txt".
            Logger.setLogFile(logPath + LOG_FILENAME);
            Logger.setLogLevel(LogLevel.DEBUG);
            Log.i(GLOBAL_TAG, "QgPlayable init sdk version:" + VER);
        } else {
            Logger.setLogLevel(LogLevel.NONE);
            Log.w(GLOBAL_TAG, "QgPlayable init sdk version:" + VER + ", logPath is null");
        }
    }

    /**
     * 设为debug日志模式，将会输出更详细的信息
     * @param isDebug 是否为debug模式
     */
    public static void setDebug(boolean isDebug) {
        if (Logger.getLogger() == null) {
            Logger.setLogger(new QGLogger());
        }
        Logger.setDebug(isDebug);
    }
}
