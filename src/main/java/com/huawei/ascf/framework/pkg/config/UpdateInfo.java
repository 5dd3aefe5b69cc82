/*
 * Update details for one service package: app ID and name, package name, version name and code,
 * download URL with SHA-256, size, kind, minimum SDK version, update strategy, values describing a
 * non-adapted case and a list of related display entries. Accessors only read or write fields and
 * apply no defaults or checks.
 */
package com.huawei.ascf.framework.pkg.config;

/**
 * 应用服务包信息
 */
public class UpdateInfo {

    private String appId;

    private String appName;

    /**
     * Boxed, so getEnsize returns null when unset; callers unboxing it must check first.
     */
    private Long ensize;

    private KindInfo kindInfo;

    private String minSupportSdkVersion;

    private String nonAdaptDesc;

    private String nonAdaptIcon;

    /**
     * An int, so an unset value reads 0, as with rpkType.
     */
    private int nonAdaptType;

    private String pkgName;

    /**
     * The array is stored and returned by reference, and is null until set.
     */
    private RelatedDisplayList[] relatedDisplayList;

    private int rpkType;

    /**
     * Any Number subtype is accepted; null when unset.
     */
    private Number updateStrategy;

    private String sha256;

    private String url;

    /**
     * A String here, while PkgInfo holds versionCode as an int, so moving a value between them
     * needs a conversion.
     */
    private String versionCode;

    private String versionName;

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public Long getEnsize() {
        return ensize;
    }

    public KindInfo getKindInfo() {
        return kindInfo;
    }

    public String getMinSupportSdkVersion() {
        return minSupportSdkVersion;
    }

    public String getNonAdaptDesc() {
        return nonAdaptDesc;
    }

    public String getNonAdaptIcon() {
        return nonAdaptIcon;
    }

    public int getNonAdaptType() {
        return nonAdaptType;
    }

    public String getPkgName() {
        return pkgName;
    }

    public RelatedDisplayList[] getRelatedDisplayList() {
        return relatedDisplayList;
    }

    /**
     * 获取rpk类型
     *
     * @return 获取rpk类型
     */
    public int getRpkType() {
        return rpkType;
    }

    public String getSha256() {
        return sha256;
    }

    public Number getUpdateStrategy() {
        return updateStrategy;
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

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setEnsize(Long ensize) {
        this.ensize = ensize;
    }

    public void setKindInfo(KindInfo kindInfo) {
        this.kindInfo = kindInfo;
    }

    public void setMinSupportSdkVersion(String minSupportSdkVersion) {
        this.minSupportSdkVersion = minSupportSdkVersion;
    }

    public void setNonAdaptDesc(String nonAdaptDesc) {
        this.nonAdaptDesc = nonAdaptDesc;
    }

    public void setNonAdaptIcon(String nonAdaptIcon) {
        this.nonAdaptIcon = nonAdaptIcon;
    }

    public void setNonAdaptType(int nonAdaptType) {
        this.nonAdaptType = nonAdaptType;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setRelatedDisplayList(RelatedDisplayList[] relatedDisplayList) {
        this.relatedDisplayList = relatedDisplayList;
    }

    /**
     * 设置rpk类型
     *
     * @param rpkType rpk类型
     */
    public void setRpkType(int rpkType) {
        this.rpkType = rpkType;
    }

    /**
     * 设置哈希值
     *
     * @param sha256 哈希值
     */
    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    public void setUpdateStrategy(Number updateStrategy) {
        this.updateStrategy = updateStrategy;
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

    /**
     * An inner, non-static class: each instance needs an enclosing UpdateInfo, created as
     * updateInfo.new RelatedDisplayList(), and holds a reference to it.
     */
    public class RelatedDisplayList {

        /**
         * The only field; its accessors neither check nor change the value.
         */
        private String packageName;

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }
    }
}
