/*
 * Mutable holder of eight String fields, each with a plain getter and setter; nothing is checked,
 * parsed or converted, so a field never set stays null.
 */
package com.huawei.fastapp;

/**
 * What a launch intent says about the rpk to load when it carries no page: where to download it,
 * which version and digest, and where the launch came from.
 */
public class RpkLoadInfo {
    private String appId;

    private String downloadUrl;

    /**
     * The version code stays the string it was given, with no parsing here, so a non-numeric value
     * is stored as is.
     */
    private String versionCode;

    /**
     * The digest is only stored; nothing here compares it with a downloaded file.
     */
    private String digest;

    private String packageName;

    private String source;

    private String pageUri;

    private String loadType;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPageUri() {
        return pageUri;
    }

    /**
     * A null or empty page uri is kept as given, so callers must test it themselves.
     */
    public void setPageUri(String pageUri) {
        this.pageUri = pageUri;
    }

    public String getLoadType() {
        return loadType;
    }

    public void setLoadType(String loadType) {
        this.loadType = loadType;
    }
}
