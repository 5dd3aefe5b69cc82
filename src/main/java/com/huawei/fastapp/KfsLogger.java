package com.huawei.fastapp;

import android.util.Log;

import java.text.MessageFormat;

/**
 * KfsLogger
 */
public class KfsLogger {
    public static final String TAG_PREFIX = "kfs";

    /**
     * Not final: setLogger can replace it but never with null, so the null checks matter only if
     * the field is assigned directly.
     */
    public static SimpleLogger sLogger = new DefaultLogger();

    /**
     * 打印debug信息
     *
     * @param tag     日志标签
     * @param message 消息格式
     * @param args    格式参数
     */
    public static void logDebug(String tag, String message, Object... args) {
        // Read into a local once, so a concurrent setLogger cannot change the logger between the
        // null check and the call.
        SimpleLogger logger = sLogger;
        if (logger != null) {
            logger.d(prefixTag(tag), formatMessage(tag, message, args));
        }
    }

    /**
     * 打印error信息
     *
     * @param tag     日志标签
     * @param message 消息格式
     * @param args    格式参数
     */
    public static void logError(String tag, String message, Object... args) {
        SimpleLogger logger = sLogger;
        if (logger != null) {
            logger.e(prefixTag(tag), formatMessage(tag, message, args));
        }
    }

    /**
     * 格式化message
     *
     * @param tag     日志标签
     * @param message 消息格式
     * @param args    格式参数
     * @return message信息
     */
    public static String formatMessage(String tag, String message, Object... args) {
        try {
            // MessageFormat rules apply: {0}, {1} are placeholders, and a single quote starts a
            // quoted section, so "it's {0}" prints "its {0}".
            return MessageFormat.format(message, args);
        } catch (Throwable e) {
            Log.e(tag, "log error : " + e.getMessage());
            return "return default";
        }
    }

    /**
     * 将日志TAG格式化为KFS
     * @param tag 日志标签
     * @return String
     */
    public static String prefixTag(String tag) {
        // For example, tag "net" becomes "kfs-net".
        return TAG_PREFIX + "-" + tag;
    }

    /**
     * 打印info信息
     *
     * @param tag     日志标签
     * @param message 消息格式
     * @param args    格式参数
     */
    public static void logInfo(String tag, String message, Object... args) {
        SimpleLogger logger = sLogger;
        if (logger != null) {
            logger.i(prefixTag(tag), formatMessage(tag, message, args));
        }
    }

    /**
     * 打印warn信息
     *
     * @param tag     日志标签
     * @param message 消息格式
     * @param args    格式参数
     */
    public static void logWarn(String tag, String message, Object... args) {
        SimpleLogger logger = sLogger;
        if (logger != null) {
            logger.w(prefixTag(tag), formatMessage(tag, message, args));
        }
    }

    /**
     * 设置记录器
     *
     * @param logger SimpleLogger
     */
    public static void setLogger(SimpleLogger logger) {
        // Null is ignored and the current logger is kept.
        if (logger != null) {
            KfsLogger.sLogger = logger;
        }
    }
}
