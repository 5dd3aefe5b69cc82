/*
 * Receives log messages at five levels, with a Throwable for the warning, error and verbose
 * levels.
 */
package com.huawei.fastapp;

public interface LogCallback {
    void logDebug(String msg);
    void logWarn(String msg, Throwable t);
    void logInfo(String msg);
    void logError(String msg, Throwable t);
    void logVerbose(String msg, Throwable t);
}
