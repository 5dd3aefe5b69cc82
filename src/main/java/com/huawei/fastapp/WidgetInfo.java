/*
 * Plain mutable holder for one widget's fields, filled one field at a time through its setters and
 * read back through its getters. It checks nothing, so a string never set stays null and the
 * version stays 0.
 */
package com.huawei.fastapp;

/**
 * One widget entry of an app's manifest ("widgets"), as AppConfigParser.parseWidgets reads it.
 */
public class WidgetInfo {
    private String name;

    private String path;

    private String distribute;

    private String id;

    private String component;

    private int minPlatformVersion;

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDistribute(String distribute) {
        this.distribute = distribute;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    public void setMinPlatformVersion(int minPlatformVersion) {
        this.minPlatformVersion = minPlatformVersion;
    }

    public String getPath() {
        return path;
    }

    /**
     * Returns 0 when setMinPlatformVersion was never called.
     */
    public int getMinPlatformVersion() {
        return minPlatformVersion;
    }
}
