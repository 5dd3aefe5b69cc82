/*
 * Holds a logger name and five integer log levels, spaced ten apart, from trace at 0 up to error
 * at 40.
 */
package com.huawei.fastapp;

/**
 * Log-level definitions.
 *
 */
public class LogLevel2 {
    public static final String LOGGER_NAME = "NA/SubstituteLogger";

    public static final int LEVEL_TRACE = 0;

    public static final int LEVEL_DEBUG = 10;

    public static final int LEVEL_INFO = 20;

    public static final int LEVEL_WARN = 30;

    public static final int LEVEL_ERROR = 40;
}
