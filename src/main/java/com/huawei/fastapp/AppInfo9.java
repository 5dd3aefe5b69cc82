/*
 * Holds one toolkit install request as plain fields with a getter and setter each and no checks:
 * nothing is validated or derived here, every string starts null and versionCode starts at 0 until
 * its setter runs.
 */
package com.huawei.fastapp;

/**
 * A quick app the developer toolkit asks the engine to install (DevToolKitModule.install): its version type
 * (release, beta or debug), names, version, the package file's address and SHA-256, and the install source.
 */
public class AppInfo9 {
    private String versionType;

    private String appName;

    /**
     * The package name lives in appPkgName: setAppPkgName writes it but getPackageName reads it,
     * so a search for one accessor name will not find the other.
     */
    private String appPkgName;

    private String versionName;

    private String fileUrl;

    /**
     * Zero until setVersionCode runs, so a zero read here cannot be told apart from a value that
     * was never set.
     */
    private int versionCode;

    private String source;

    private String sha256;

    public String getVersionType() {
        return versionType;
    }

    public void setVersionType(String versionType) {
        this.versionType = versionType;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return appPkgName;
    }

    public void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSha256() {
        return sha256;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }
}
