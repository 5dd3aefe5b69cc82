/*
 * Static wrappers that forward to the given FastLogger2, most of them adding a fixed true as the
 * last flag argument. verbose and trace drop their input, and isLoggable returns false for any
 * logger.
 */
package com.huawei.fastapp;

/**
 * Shortcut logging methods that forward to a FastLogger2.
 */
public final class LogHelper {
    public static void verbose(FastLogger2 logger, String tag, Object message) {
        // Does nothing.
    }

    /**
     * Joins the tags with a colon, e.g. Net and Dns become Net:Dns, and calls the warn overload
     * that takes no flag.
     */
    public static void logWithTag(FastLogger2 logger, String tag, String subTag, Object message) {
        logger.warn(tag + ":" + subTag, message);
    }

    public static void trace(FastLogger2 logger, String tag, Object message) {
        // Does nothing.
    }

    public static void debug(FastLogger2 logger, String tag, Object message) {
        logger.debug(tag, message, true);
    }

    public static void info(FastLogger2 logger, String tag, Object message) {
        logger.info(tag, message, true);
    }

    public static void errorWithThrowable(FastLogger2 logger, String tag, Object message, Throwable throwable) {
        logger.error(tag, message, throwable, true);
    }

    public static void errorThrowable(FastLogger2 logger, String tag, Throwable throwable) {
        logger.error(tag, throwable, true);
    }

    /**
     * Logs the throwable with an empty message and passes the caller's flag instead of true;
     * warnThrowableWithFlag does the same for warn.
     */
    public static void errorThrowableWithFlag(FastLogger2 logger, String tag, Throwable throwable, boolean flag) {
        logger.error(tag, "", throwable, flag);
    }

    public static void warn(FastLogger2 logger, String tag, Object message) {
        logger.warn(tag, message, true);
    }

    public static void infoWithThrowable(FastLogger2 logger, String tag, Object message, Throwable throwable) {
        logger.info(tag, message, throwable, true);
    }

    /**
     * The logger is not consulted.
     */
    public static boolean isLoggable(FastLogger2 logger) {
        return false;
    }

    public static void error(FastLogger2 logger, String tag, Object message) {
        logger.error(tag, message, true);
    }

    public static void warnWithThrowable(FastLogger2 logger, String tag, Object message, Throwable throwable) {
        logger.warn(tag, message, throwable, true);
    }

    public static void warnThrowable(FastLogger2 logger, String tag, Throwable throwable) {
        logger.warn(tag, throwable, true);
    }

    public static void warnThrowableWithFlag(FastLogger2 logger, String tag, Throwable throwable, boolean flag) {
        logger.warn(tag, "", throwable, flag);
    }
}
