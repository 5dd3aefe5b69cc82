package com.huawei.fastapp;

/**
 * One run of a FinClip mini program, as the appRunTime report sends it.
 */
public class FinClipRunInfo {
    public String appId;

    public String appPackageName;

    public String startSrc;

    public String pid;

    public String lifePeriod;

    public String getAppId() {
        return appId;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public String getStartSrc() {
        return startSrc;
    }

    public String getPid() {
        return pid;
    }

    public String getLifePeriod() {
        return lifePeriod;
    }
}
