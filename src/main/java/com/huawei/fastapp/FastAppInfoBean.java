package com.huawei.fastapp;

/**
 * 应用信息
 */
public class FastAppInfoBean {
    /**
     * Plain mutable holder with public fields and no validation; any field may be null, and unset
     * ints and longs are 0.
     */
    public String appId;
    public String appName;
    public String pkgName;

    /**
     * Exposed through getSize and setSize; there is no accessor named after the field.
     */
    public long ensize;
    /**
     * Kept as a String, so comparing versions as text misorders them: "10" sorts before "9".
     */
    public String versionCode;
    public String versionName;
    public String icon;
    public String url;
    /**
     * Stored exactly as given; nothing checks its length or hex format.
     */
    public String sha256;
    public int rpkType;
    public int nonAdaptType;
    public String nonAdaptIcon;
    public String nonAdaptDesc;

    /**
     * 获取APPID
     *
     * @return APPID
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 获取APPNAME
     *
     * @return APPNAME
     */
    public String getAppName() {
        return appName;
    }

    /**
     * 获取size
     *
     * @return size
     */
    public long getSize() {
        return ensize;
    }

    /**
     * getIcon
     *
     * @return ICON
     */
    public String getIcon() {
        return icon;
    }

    /**
     * get NonAdaptDesc
     *
     * @return NonAdaptDesc
     */
    public String getNonAdaptDesc() {
        return nonAdaptDesc;
    }

    /**
     * get NonAdaptIcon
     *
     * @return NonAdaptIcon
     */
    public String getNonAdaptIcon() {
        return nonAdaptIcon;
    }

    /**
     * get NonAdaptType
     *
     * @return NonAdaptType
     */
    public int getNonAdaptType() {
        return nonAdaptType;
    }

    /**
     * get PkgName
     *
     * @return PkgName
     */
    public String getPkgName() {
        return pkgName;
    }

    /**
     * get getRpkType
     *
     * @return RpkType
     */
    public int getRpkType() {
        return rpkType;
    }

    /**
     * get SHA
     *
     * @return sha256
     */
    public String getSha256() {
        return sha256;
    }

    /**
     * get URL
     *
     * @return Url
     */
    public String getUrl() {
        return url;
    }

    /**
     * get VersionCode
     *
     * @return VersionCode
     */
    public String getVersionCode() {
        return versionCode;
    }

    /**
     * get VersionName
     *
     * @return VersionName
     */
    public String getVersionName() {
        return versionName;
    }

    /**
     * set AppId
     *
     * @param appId ID
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * set AppName
     *
     * @param appName name
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * set Size
     *
     * @param ensize 大小
     */
    public void setSize(long ensize) {
        this.ensize = ensize;
    }

    /**
     * set Icon
     *
     * @param icon 图标
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * set NonAdaptDesc
     *
     * @param nonAdaptDesc 描述
     */
    public void setNonAdaptDesc(String nonAdaptDesc) {
        this.nonAdaptDesc = nonAdaptDesc;
    }

    /**
     * set NonAdaptIcon
     *
     * @param nonAdaptIcon icon
     */
    public void setNonAdaptIcon(String nonAdaptIcon) {
        this.nonAdaptIcon = nonAdaptIcon;
    }

    /**
     * set NonAdaptType
     *
     * @param nonAdaptType type
     */
    public void setNonAdaptType(int nonAdaptType) {
        this.nonAdaptType = nonAdaptType;
    }

    /**
     * set PkgName
     *
     * @param pkgName 包名
     */
    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    /**
     * set RpkType
     *
     * @param rpkType RPK
     */
    public void setRpkType(int rpkType) {
        this.rpkType = rpkType;
    }

    /**
     * set SHA256
     *
     * @param sha256 SHA-256
     */
    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    /**
     * set URL
     *
     * @param url URL
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * set VersionCode
     *
     * @param versionCode VersionCode
     */
    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * set VersionName
     *
     * @param versionName VersionName
     */
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
