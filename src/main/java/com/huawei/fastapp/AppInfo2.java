package com.huawei.fastapp;

import java.io.Serializable;

/**
 * App Info
 *
 */
public class AppInfo2 implements Serializable {
    /**
     * Fixed at 1. Removing fields or changing their types breaks reading data serialized earlier.
     * Added fields read back as their defaults.
     */
    private static final long serialVersionUID = 1L;

    /**
     * application's id
     */
    public String appId;

    /**
     * application's package name
     */
    public String packageName;

    /**
     * application's version code
     */
    public String versionCode;

    /**
     * application's version name
     */
    public String versionName;

    /**
     * application's size
     */
    public long size;

    /**
     * application's download url
     */
    public String url;

    /**
     * application's sha
     */
    public String sha;

    /**
     * application's name
     */
    public String appName;

    /**
     * rpk type
     */
    public int rpkType;

    /**
     * non-adaptation type
     */
    public int nonAdaptType;

    /**
     * details page jump link
     */
    public String showDetailUrl;
    /**
     * detail jump type
     */
    public int detailType;

    /**
     * detail id
     */
    public String detailId;

    /**
     * detail pop-up text
     */
    public String detailPopStr;

    /**
     * icon address
     */
    public String iconUrl;

    /**
     * Icon Modification Information
     */
    public String iconStr;

    /**
     * exemption switch type
     */
    public int exemptionType;

    /**
     * Accessors read and write the public fields directly, with no validation or defaults. An
     * unset String is null and an unset int or long is 0.
     */
    public int getNonAdaptType() {
        return nonAdaptType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public int getRpkType() {
        return rpkType;
    }

    /**
     * Stored exactly as given. Its format is not checked here.
     */
    public String getSha() {
        return sha;
    }

    public String getShowDetailUrl() {
        return showDetailUrl;
    }

    /**
     * 0 until setSize is called.
     */
    public long getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The version code is kept as a String, so ordering by String comparison puts "10" before "9".
     */
    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public void setDetailPopStr(String detailPopStr) {
        this.detailPopStr = detailPopStr;
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }

    public void setExemptionType(int exemptionType) {
        this.exemptionType = exemptionType;
    }

    public void setIconStr(String iconStr) {
        this.iconStr = iconStr;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setNonAdaptType(int nonAdaptType) {
        this.nonAdaptType = nonAdaptType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setRpkType(int rpkType) {
        this.rpkType = rpkType;
    }

    public void setSha(String sha) {
        this.sha = sha;
    }

    public void setShowDetailUrl(String showDetailUrl) {
        this.showDetailUrl = showDetailUrl;
    }

    /**
     * get application's id
     *
     * @return application's id
     */
    public String getAppId() {
        // Null until setAppId is called.
        return appId;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDetailId() {
        return detailId;
    }

    public String getDetailPopStr() {
        return detailPopStr;
    }

    public int getDetailType() {
        return detailType;
    }

    public int getExemptionType() {
        return exemptionType;
    }

    public String getIconStr() {
        return iconStr;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
