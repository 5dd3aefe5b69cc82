/*
 * Holds eight descriptive values for one app in public mutable fields, each also reachable through
 * a plain getter and setter; no value is checked, copied or defaulted, so unset strings stay null
 * and status stays 0.
 */
package com.huawei.fastapp;

/**
 * App information
 */
public class AppInfo4 {
    /**
     * Fields are public, so callers may write them directly and bypass the setters; both paths
     * reach the same storage, and nothing here synchronizes access across threads.
     */
    public String title;

    public String summary;

    public String downloadUrl;

    public String packageName;

    public String md5;

    public String sha256;

    public int status;

    public String iconUrl;

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public String getSha256() {
        return sha256;
    }

    public int getStatus() {
        return status;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
