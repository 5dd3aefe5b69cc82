package com.huawei.fastapp;

/**
 * Level values rise with severity from verbose 2 to error 6. Nothing uses 7, so fatal sits at 8,
 * and callers comparing levels numerically must allow for that gap. The accessors keep two
 * separate controls: isEnabled and setEnabled switch all logging, while setLevel, getLevel and
 * isLevelEnabled handle filtering by level. Every logging method except v has a form with a
 * throwable, and v has one too, so callers can always attach an exception. Implementers must
 * support all of these methods, because an interface gives no defaults. Tag and message are passed
 * as plain strings, so callers build any formatted text before the call.
 */
public interface LeveledLogger {

    /**
     * Key for log level Verbose
     */
    int LEVEL_VERBOSE = 2;
    /**
     * Key for log level Debug
     */
    int LEVEL_DEBUG = 3;
    /**
     * Key for log level Info
     */
    int LEVEL_INFO = 4;
    /**
     * Key for log level Warn
     */
    int LEVEL_WARN = 5;
    /**
     * Key for log level Error
     */
    int LEVEL_ERROR = 6;
    /**
     * Key for log level Fatal
     */
    int LEVEL_FATAL = 8;

    /**
     * Determine if the log function will print log.
     *
     * @return true if enabled, false otherwise
     */
    boolean isEnabled();

    /**
     * set the enabled status of log function
     *
     * @param enabled the enabled status you want to be set
     */
    void setEnabled(boolean enabled);

    /**
     * Debug info level log
     *
     * @param tag     log tag
     * @param message the message you would like to log
     */
    void d(String tag, String message);

    /**
     * Debug info level log with an exception
     *
     * @param tag the log tag
     * @param msg the message of the log
     * @param tr  the exception you want to log with
     */
    void d(String tag, String msg, Throwable tr);

    /**
     * Determine if we should print log under given level.
     *
     * @param level the log level
     * @return true if logs of the given level are printed
     */
    boolean isLevelEnabled(int level);

    /**
     * set the log level
     *
     * @param level int log level
     */
    void setLevel(int level);

    /**
     * Error level log
     *
     * @param tag     log tag
     * @param message the message you would like to log
     */
    void e(String tag, String message);

    /**
     * Error level log with an exception
     *
     * @param tag the log tag
     * @param msg the message of the log
     * @param tr  the exception you want to log with
     */
    void e(String tag, String msg, Throwable tr);

    /**
     * Information level log.
     *
     * @param tag     log tag
     * @param message the message you would like to log
     */
    void i(String tag, String message);

    /**
     * Information level log with an exception
     *
     * @param tag the log tag
     * @param msg the message of the log
     * @param tr  the exception you want to log with
     */
    void i(String tag, String msg, Throwable tr);

    /**
     * Verbose level log
     *
     * @param tag     log tag
     * @param message the message you would like to log
     */
    void v(String tag, String message);

    /**
     * Verbose level log with an exception
     *
     * @param tag the log tag
     * @param msg the message of the log
     * @param tr  the exception you want to log with
     */
    void v(String tag, String msg, Throwable tr);

    /**
     * Warning level log.
     *
     * @param tag     log tag
     * @param message the message you would like to log
     */
    void w(String tag, String message);

    /**
     * Warning level log with an exception
     *
     * @param tag the log tag
     * @param msg the message of the log
     * @param tr  the exception you want to log with
     */
    void w(String tag, String msg, Throwable tr);

    /**
     * If we occurs an unexpected situation, we should use wtf to log.
     *
     * @param tag     log tag
     * @param message message to WTF
     */
    void wtf(String tag, String message);

    /**
     * If we occurs an unexpected situation, we should use wtf to log.
     *
     * @param tag     log tag
     * @param message message to WTF
     * @param tr      the thrown exception
     */
    void wtf(String tag, String message, Throwable tr);

    /**
     * get the log level of logs which will be logged.
     *
     * @return level
     */
    int getLevel();

}
