/*
 * Mutable bean carrying an app's icon, name and path with two platform version numbers, passed to
 * IPlatformVersionHook.rpkPlatformChecked. Each field stays null or 0 until its setter runs, and
 * the bean itself never compares currPlatformVersion with minPlatformVersion. Callers fill it
 * through the setters and read it through the matching getters.
 */
package com.huawei.quickapp.hooks;

/**
 * 校验结果bean信息
 **/
public class RpkCheckResult {

    private String appIcon;

    private String appName;

    private String appPath;

    /**
     * Plain int with no range check; 0 also means it was never set.
     */
    private int currPlatformVersion;

    private int minPlatformVersion;

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPath() {
        return appPath;
    }

    public int getCurrPlatformVersion() {
        return currPlatformVersion;
    }

    public int getMinPlatformVersion() {
        return minPlatformVersion;
    }

    /**setters**/
    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    public void setCurrPlatformVersion(int currPlatformVersion) {
        this.currPlatformVersion = currPlatformVersion;
    }

    public void setMinPlatformVersion(int minPlatformVersion) {
        this.minPlatformVersion = minPlatformVersion;
    }
}
