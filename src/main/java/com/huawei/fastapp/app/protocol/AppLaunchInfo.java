/*
 * Plain holder of the values needed to launch an app: package name, app id, download URL, version
 * code, digest and source, plus display title, icon, channel and extra info. The KEY_ constants
 * are string keys named after some of the fields, and nothing in this class reads them. source and
 * extraInfo start as empty strings, while every other field starts as null.
 */
package com.huawei.fastapp.app.protocol;

/**
 * appLaunchInfo to say for app launch info.
 *
 *
 */

public class AppLaunchInfo {

    public static final String KEY_PACKAGE_NAME = "packageName";
    public static final String KEY_APP_ID = "appid";
    public static final String KEY_DOWNLOAD_URL = "downloadUrl";
    public static final String KEY_VERSION_CODE = "versionCode";
    public static final String KEY_DIGEST = "digest";
    private String packageName;
    private String appId;
    private String downloadUrl;
    private String versionCode;
    private String digest;
    private String source = "";
    private String extraInfo = "";
    private String title;
    private String icon;
    private String channel;

    public AppLaunchInfo() {
    }

    /**
     * The from argument is stored as source. Title, icon, channel and extraInfo keep their
     * defaults.
     */
    public AppLaunchInfo(String packageName, String appId, String downloadUrl, String versionCode,
        String digest, String from) {
        this.packageName = packageName;
        this.appId = appId;
        this.downloadUrl = downloadUrl;
        this.versionCode = versionCode;
        this.digest = digest;
        this.source = from;
    }

    public String getSource() {
        return source;
    }

    /**
     * Unlike setExtraInfo, a null here is stored as given, so getSource can return null after this
     * setter or after the six-argument constructor.
     */
    public void setSource(String source) {
        this.source = source;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String url) {
        this.downloadUrl = url;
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

    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * A null argument is stored as "". Together with the "" initial value, this means getExtraInfo
     * never returns null.
     */
    public void setExtraInfo(String extraInfo) {
        if (extraInfo == null) {
            this.extraInfo = "";
        } else {
            this.extraInfo = extraInfo;
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return this.channel;
    }
}
