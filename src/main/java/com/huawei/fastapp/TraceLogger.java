package com.huawei.fastapp;

/**
 * Where FastTraceHelper writes its trace lines, once the host has set one.
 */
public interface TraceLogger {
    void log(String tag, String message);
}
