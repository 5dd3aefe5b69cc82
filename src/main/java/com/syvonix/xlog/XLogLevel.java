package com.syvonix.xlog;

/**
 * Log levels of the applet SDK's logger, from the most verbose to none; a level lets through its own and higher ones.
 */
public enum XLogLevel {
    LEVEL_VERBOSE,
    LEVEL_DEBUG,
    LEVEL_INFO,
    LEVEL_WARNING,
    LEVEL_ERROR,
    LEVEL_NONE
}
