package com.huawei.fastapp.app.management.bean;

import java.io.Serializable;

/**
 * rpk data information
 */
public class RpkInfo implements Serializable {

    /**
     * Changing this value makes instances serialized with the current value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private String appId; // the id of application
    private String appName; // rpk name
    private String pkgName; // the package name of application
    private String url; // the address of network
    /**
     * The accessors are named size, sha, packageName and rpkName, not after their fields (ensize,
     * sha256, pkgName, appName).
     */
    private long ensize; //the size of file
   private String sha256; // the sha256 of file
    /**
     * Kept as a String, so any numeric ordering of versions needs parsing first.
     */
    private String versionCode; // the versionCode of package
    private String versionName; //the versionName of package
    private String iconUrl;//the url of icon

    public long getSize() {
       return ensize;
   }

    public void setSize(long size) {
        this.ensize = size;
   }

    public String getSha() {
        return sha256;
    }

    public void setSha(String sha) {
        this.sha256 = sha;
    }

    public String getPackageName() {
        return pkgName;
    }

    public String getAppId() {
        return appId;
    }

   /**
    * get rpk Name
   *
    * @return appName
     */
    public String getRpkName() {
        return appName;
    }

    public String getUrl() {
        return url;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setRpkName(String appname) {
        this.appName = appname;
    }

    public void setPackageName(String packageName) {
        this.pkgName = packageName;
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

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
