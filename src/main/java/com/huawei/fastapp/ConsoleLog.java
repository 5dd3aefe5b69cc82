/*
 * Sends log calls to a file writer. initLogWriter passes a configuration to the LogWriteManager
 * singleton. Each level method does nothing unless LogSwitch reports logging enabled. When
 * enabled, it builds a LogRecord3 from a one-letter level, a prefix of process id, thread id and
 * tag, the message and an optional throwable, and hands the record to that same manager's write.
 */
package com.huawei.fastapp;

import android.os.Process;
import android.util.Log;

/**
 * Platform log write to file
 */
public class ConsoleLog {

    public static final String TAG = "LogWriteApi";

    /**
     * A null parameter is reported only through Logcat, and LogWriteManager.init is not called.
     */
    public static void initLogWriter(TabInfo logWrite) {
        if (logWrite != null) {
            LogWriteManager.getInstance().init(logWrite);
        } else {
            Log.e(TAG, "logWriteParam is null stop init LogWriteManager");
        }
    }

    public static void logVerbose(String tag, String msg, Throwable tr) {
        if (!LogSwitch.isEnabled()) {
            return;
        }
        // The ids are read on the calling thread, so the prefix names the process and thread that
        // issued the log call.
        int pid = Process.myPid();
        int tid = Process.myTid();
        LogRecord3 record = new LogRecord3("V", formatPrefix(tag, pid,
                tid), msg, tr);
        LogWriteManager.getInstance().write(record);
    }

    public static void logDebug(String tag, String msg, Throwable tr) {
        if (!LogSwitch.isEnabled()) {
            return;
        }
        int pid = Process.myPid();
        int tid = Process.myTid();
        LogRecord3 record = new LogRecord3("D", formatPrefix(tag, pid,
                tid), msg, tr);
        LogWriteManager.getInstance().write(record);
    }

    public static void logInfo(String tag, String msg, Throwable tr) {
        if (!LogSwitch.isEnabled()) {
            return;
        }
        int pid = Process.myPid();
        int tid = Process.myTid();
        LogRecord3 record = new LogRecord3("I", formatPrefix(tag, pid,
                tid), msg, tr);
        LogWriteManager.getInstance().write(record);
    }

    public static void logWarning(String tag, String msg, Throwable tr) {
        if (!LogSwitch.isEnabled()) {
            return;
        }
        int pid = Process.myPid();
        int tid = Process.myTid();
        LogRecord3 record = new LogRecord3("W", formatPrefix(tag, pid,
                tid), msg, tr);
        LogWriteManager.getInstance().write(record);
    }

    public static void logError(String tag, String msg, Throwable tr) {
        if (!LogSwitch.isEnabled()) {
            return;
        }
        int pid = Process.myPid();
        int tid = Process.myTid();
        LogRecord3 record = new LogRecord3("E", formatPrefix(tag, pid,
                tid), msg, tr);
        LogWriteManager.getInstance().write(record);
    }

    /**
     * Uses a different LogRecord3 constructor that takes only the tag and the fixed text
     * "location", with no level and no pid/tid prefix; when isCollect is false nothing is written.
     */
    public static void logLocation(String tag, boolean isCollect) {
        if (!LogSwitch.isEnabled()) {
            return;
        }
        if (isCollect) {
            LogRecord3 record = new LogRecord3(tag, "location");
            LogWriteManager.getInstance().write(record);
        }
    }

    /**
     * Example: tag "Net", pid 1234 and tid 1250 give "(1234|1250)Net".
     */
    public static String formatPrefix(String tag, int pid, int tid) {
        return "(" + pid + "|" + tid + ")" + tag;
    }

}
