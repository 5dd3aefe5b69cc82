package com.huawei.fastapp;

/**
 * The install source stored for one app package (TrivialDbLogic.queryAppSource); the loader puts it
 * back on a launch that brings no source.
 */
public class AppSourceRecord {
    private String packageName;

    private String source;

    public AppSourceRecord(String packageName, String source) {
        this.packageName = packageName;
        this.source = source;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSource() {
        return source;
    }
}
