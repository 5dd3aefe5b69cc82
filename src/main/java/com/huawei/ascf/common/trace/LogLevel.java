package com.huawei.ascf.common.trace;

/**
 * Levels of the logs that the JS side writes (suffixes "__DEBUG" ... "__ERROR").
 */
public enum LogLevel {
    DEBUG,
    LOG,
    INFO,
    WARN,
    ERROR
}
