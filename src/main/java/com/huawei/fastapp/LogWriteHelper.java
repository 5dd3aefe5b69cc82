/*
 * Forwards log messages to LogWriteManager only while LogWriteSwitch reports logging enabled. The
 * five write methods build identical entries: an empty first field, a prefix that buildLogPrefix
 * makes from the tag and the calling process and thread ids, the message and the throwable.
 * initWriter passes LogWriteManager its parameters, and logLocation adds a bare marker entry.
 */
package com.huawei.fastapp;

import android.util.Log;

/**
 * 日志写入接口
 *
 */
public class LogWriteHelper {
    public static final String TAG = "LogWriteApi";

    /**
     * Formats as (pid|tid)tag, so tag Net from process 1234 and thread 5678 gives (1234|5678)Net.
     */
    public static String buildLogPrefix(String tag, int pid, int tid){
        StringBuilder sb = new StringBuilder();
        sb.append("(").append(pid).append("|").append(tid).append(")").append(tag);
        return sb.toString();
    }

    /**
     * 写详细日志
     *
     * @param tag    标签
     * @param msg    消息
     * @param tr     异常
     */
    public static void writeLogWithStack(String tag, String msg, Throwable tr) {
        if (LogWriteSwitch.isEnabled()) {
            // The pid and tid are read at call time, so the prefix names the thread that logged.
            LogWriteManager.getInstance().addLog(
                    new LogEntry("", buildLogPrefix(tag, android.os.Process.myPid(), android.os.Process.myTid()), msg, tr));
        }
    }

    /**
     * 写日志
     *
     * @param tag    标签
     * @param msg    消息
     * @param tr     异常
     */
    public static void writeLogEntry(String tag, String msg, Throwable tr) {
        if (LogWriteSwitch.isEnabled()) {
            LogWriteManager.getInstance().addLog(
                    new LogEntry("", buildLogPrefix(tag, android.os.Process.myPid(), android.os.Process.myTid()), msg, tr));
        }
    }

    /**
     * 写普通日志
     *
     * @param tag    标签
     * @param msg    消息
     * @param tr     异常
     */
    public static void writeLogRecord(String tag, String msg, Throwable tr) {
        if (LogWriteSwitch.isEnabled()) {
            LogWriteManager.getInstance().addLog(
                    new LogEntry("", buildLogPrefix(tag, android.os.Process.myPid(), android.os.Process.myTid()), msg, tr));
        }
    }

    /**
     * 初始化
     *
     * @param logWriteParam 日志写入参数
     */
    public static void initWriter(LogWriteParam logWriteParam) {
        // A null parameter logs to Logcat and leaves LogWriteManager uninitialised rather than
        // throwing.
        if (logWriteParam != null) {
            LogWriteManager.getInstance().init(logWriteParam);
        } else {
            Log.e(TAG, "logWriteParam is null stop init LogWriteManager");
        }
    }

    /**
     * 记录日志，没有内容，标记位置标签
     *
     * @param tag    标签
     * @param isTest 是否记录
     */
    public static void logLocation(String tag, boolean isTest) {
        // Needs both the global switch and isTest; the tag is used as is, without the pid and tid
        // prefix, and the message is always location.
        if (LogWriteSwitch.isEnabled() && isTest) {
            LogWriteManager.getInstance().addLog(new LogEntry(tag, "location"));
        }
    }

    /**
     * 写详细日志
     *
     * @param tag    标签
     * @param msg    消息
     * @param tr     异常
     */
    public static void writeLogDetail(String tag, String msg, Throwable tr) {
        if (LogWriteSwitch.isEnabled()) {
            LogWriteManager.getInstance().addLog(
                    new LogEntry("", buildLogPrefix(tag, android.os.Process.myPid(), android.os.Process.myTid()), msg, tr));
        }
    }

    /**
     * Builds the same entry as the other write methods.
     */
    public static void writeLogTrace(String tag, String msg, Throwable tr) {
        if (LogWriteSwitch.isEnabled()) {
            LogWriteManager.getInstance().addLog(
                    new LogEntry("", buildLogPrefix(tag, android.os.Process.myPid(), android.os.Process.myTid()), msg, tr));
        }
    }
}
