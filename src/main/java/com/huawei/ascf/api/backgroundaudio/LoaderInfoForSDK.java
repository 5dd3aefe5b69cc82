/*
 * Holds loader metadata strings that only have getters. With no setters in the class, every field
 * keeps its initial value.
 */
package com.huawei.ascf.api.backgroundaudio;

public class LoaderInfoForSDK {

    private String icon;

    private String appName;

    private String appId;

    private String loaderPath;

    /**
     * Starts as an empty string, so getExtraInfo returns non-null while the other getters return
     * null.
     */
    private String extraInfo = "";

    public String getIcon() {
        return icon;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppId() {
        return appId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getLoaderPath() {
        return loaderPath;
    }
}
