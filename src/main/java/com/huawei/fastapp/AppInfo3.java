package com.huawei.fastapp;

/**
 * Mutable holder of application and RPK package data; every field may be null except where a
 * constructor sets it.
 */
public class AppInfo3 {
    /**
     * Application package name.
     */
    public String packageName;

    /**
     * Application ID
     */
    public String appid;

    /**
     * Application download address.
     */
    public String downloadUrl;

    /**
     * Application Version.
     */
    public String versionCode;

    /**
     * Application digest.
     */
    public String digest;

    /**
     * Source.
     */
    public String source;

    /**
     * Application Icon address.
     */
    public String iconUrl;

    /**
     * RPK package pageUri.
     */
    public String pageUri;

    /**
     * RPK package name.
     */
    public String rpkName;

    /**
     * RPK package type.
     */
    public String appType;

    /**
     * RPK load source
     */
    public static final String KEY_RPK_LOAD_SOURCE = "rpk_load_source";

    /**
     * RPK load pageUri
     */
    public static final String KEY_RPK_LOAD_PAGE_URI = "rpk_load_pageuri";

    /**
     * RPK load type
     */
    public static final String KEY_RPK_LOAD_TYPE = "rpk_load_type";

    /**
     * RPK load icon URL
     */
    public static final String KEY_RPK_LOAD_ICON_URL = "rpk_load_icon_url";

    /**
     * RPK load name
     */
    public static final String KEY_RPK_LOAD_NAME = "rpk_load_name";

    /**
     * These keys match the field names exactly, so renaming a field must keep its key in step.
     */
    public static final String KEY_PACKAGE_NAME = "packageName";
    public static final String KEY_APPID = "appid";
    public static final String KEY_DOWNLOAD_URL = "downloadUrl";
    public static final String KEY_VERSION_CODE = "versionCode";
    public static final String KEY_DIGEST = "digest";

    /**
     * Only source gets a default, an empty string; every other field starts null.
     */
    public AppInfo3() {
        source = "";
    }

    /**
     * The Constructor.
     *
     * @param packageName The application package name.
     * @param appid   The application ID.
     * @param downloadUrl The application download address.
     * @param versionCode The application version.
     * @param digest  The application digest.
     * @param source  The source.
     * @param iconUrl The application Icon address.
     */
    public AppInfo3(String packageName, String appid, String downloadUrl, String versionCode,
                    String digest, String source, String iconUrl) {
        this.packageName = packageName;
        this.appid = appid;
        this.downloadUrl = downloadUrl;
        this.versionCode = versionCode;
        this.digest = digest;
        this.source = source;
        this.iconUrl = iconUrl;
    }

    /**
     * Get app type.
     *
     * @return app type.
     */
    public String getAppType() {
        return appType;
    }

    /**
     * Get application digest.
     *
     * @return application digest.
     */
    public String getDigest() {
        return digest;
    }

    /**
     * Get application download address.
     *
     * @return application download address.
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Get application Icon address.
     *
     * @return application Icon address.
     */
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Get application package name.
     *
     * @return package name.
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * Get rpk package pageUri.
     *
     * @return page uri.
     */
    public String getPageUri() {
        return pageUri;
    }

    /**
     * Get rpk package name.
     *
     * @return rpk package name.
     */
    public String getRpkName() {
        return rpkName;
    }

    /**
     * Get app id.
     *
     * @return app id.
     */
    public String getAppid() {
        return appid;
    }

    /**
     * Get source.
     *
     * @return source.
     */
    public String getSource() {
        return source;
    }

    /**
     * Get application version.
     *
     * @return application version.
     */
    public String getVersionCode() {
        return versionCode;
    }

    /**
     * Setting app type.
     *
     * @param appType app type.
     */
    public void setAppType(String appType) {
        this.appType = appType;
    }

    /**
     * Setting digest.
     *
     * @param digest digest.
     */
    public void setDigest(String digest) {
        this.digest = digest;
    }

    /**
     * Setting download url.
     *
     * @param downloadUrl download url.
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * Setting icon url.
     *
     * @param iconUrl icon url.
     */
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Setting package name.
     *
     * @param packageName package name.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Setting page uri.
     *
     * @param pageUri page uri.
     */
    public void setPageUri(String pageUri) {
        this.pageUri = pageUri;
    }

    /**
     * Setting rpk name.
     *
     * @param rpkName rpk name.
     */
    public void setRpkName(String rpkName) {
        this.rpkName = rpkName;
    }

    /**
     * Setting app id.
     *
     * @param appid app id.
     */
    public void setAppid(String appid) {
        this.appid = appid;
    }

    /**
     * Setting source.
     *
     * @param source source.
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Setting version code.
     *
     * @param versionCode version code.
     */
    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
