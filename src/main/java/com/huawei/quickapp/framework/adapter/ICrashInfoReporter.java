package com.huawei.quickapp.framework.adapter;

/**
 * Records key facts (such as the current page url) for crash reports.
 */
public interface ICrashInfoReporter {
    void addCrashInfo(String key, String value);
}
