package com.huawei.fastapp;

import com.huawei.quickapp.framework.QAEnvironment;

/**
 * AppLog
 */
public class AppLog {
    /**
     * This logger is shared by every caller. setLogger replaces it process-wide, and a null
     * callback makes the next log call throw.
     */
    public static LogCallback logger = new DefaultLogCallback();

    /**
     * debug
     *
     * @param message String
     */
    public static void debug(String message) {
        logger.logInfo(message);
    }

    /**
     * error
     *
     * @param message String
     * @param throwable Throwable
     */
    public static void error(String message, Throwable throwable) {
        logger.logWarn(message, throwable);
    }

    /**
     * warn
     *
     * @param message String
     * @param throwable Throwable
     */
    public static void warn(String message, Throwable throwable) {
        logger.logError(message, throwable);
    }

    /**
     * setLogger
     *
     * @param callback LogCallback
     */
    public static void setLogger(LogCallback callback) {
        logger = callback;
    }

    /**
     * info
     *
     * @param message String
     */
    public static void info(String message) {
        logger.logDebug(message);
    }

    /**
     * info with a tag, as the storage helpers (StorageUtils) log: "tag: message".
     */
    public static void info(String tag, String message) {
        info(tag + ": " + message);
    }

    /**
     * error with a tag and no throwable, as the storage helpers (StorageUtils) log: "tag: message".
     */
    public static void error(String tag, String message) {
        error(tag + ": " + message, (Throwable) null);
    }

    /**
     * error with a tag and its throwable: "tag: message".
     */
    public static void error(String tag, String message, Throwable throwable) {
        error(tag + ": " + message, throwable);
    }

    /**
     * verbose
     *
     * @param message String
     * @param throwable Throwable
     */
    public static void verbose(String message, Throwable throwable) {
        // verbose forwards to logVerbose with the same throwable.
        logger.logVerbose(message, throwable);
    }

    /**
     * True when logs are kept under the app root (StorageUtils.getLogDir) rather than the private
     * files directory: in a debuggable build, where they are to be collected.
     */
    public static boolean isAppRootLogEnabled() {
        return QAEnvironment.isApkDebugable();
    }
}
