/*
 * Plain holder for an app's icon URL, package name, app ID, certificate and name, with one getter
 * and one setter per field. All five start null, and the setters store values without checks.
 */
package com.huawei.quickgame.quickmodule.api.bean;

/**
 * 应用信息
 *
 */
public class AppInfo {
    private String iconUrl;

    private String packageName;
    private String appId;
    private String certificate;
    private String appName;

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getCertificate() {
        return certificate;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * The certificate is kept as a plain string; nothing here verifies or parses it.
     */
    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
