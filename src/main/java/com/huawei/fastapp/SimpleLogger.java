package com.huawei.fastapp;

/**
 * Has the same tag-and-message signatures as LeveledLogger's d, e, i and w, but no levels, enable
 * switch or throwable overloads.
 */
public interface SimpleLogger {

    /**
     * Debug info level log
     *
     * @param tag     log tag
     * @param message the message you would like to log
     */
    void d(String tag, String message);

    /**
     * Error level log
     *
     * @param tag     log tag
     * @param message the message you would like to log
     */
    void e(String tag, String message);

    /**
     * Information level log.
     *
     * @param tag     log tag
     * @param message the message you would like to log
     */
    void i(String tag, String message);

    /**
     * Warning level log.
     *
     * @param tag     log tag
     * @param message the message you would like to log
     */
    void w(String tag, String message);
}
