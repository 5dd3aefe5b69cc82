package com.huawei.fastapp;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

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

    /*
     * The running app's manifest and launch data, as the loader hands them to the SDK instance
     * (BaseLoaderActivity.setInstanceInfo): certificate, rpk path, the game's design size,
     * orientations, padding, functions and mark button, and the launch source (sourceRestored: the
     * source was taken from the local record of the package).
     */
    public String certificate;

    public String path;

    public int width;

    public int height;

    public String orientation;

    public String interfaceOrientation;

    public String gamePadding;

    public String markButton;

    public String name;

    public String screenOrientation;

    public boolean cubic;

    public JSONArray runtimeList;

    public String icon;

    public String detail;

    public int gameReleaseType;

    public int developerType;

    public String touchDirection;

    public int functionSupportFlag;

    public JSONArray gameFunctionList;

    public String gamePadModel;

    public String launchSource;

    public boolean sourceRestored;

    public JSONArray functions = new JSONArray();

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setInterfaceOrientation(String interfaceOrientation) {
        this.interfaceOrientation = interfaceOrientation;
    }

    public void setGamePadding(String gamePadding) {
        this.gamePadding = gamePadding;
    }

    public void setMarkButton(String markButton) {
        this.markButton = markButton;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScreenOrientation(String screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public void setCubic(boolean cubic) {
        this.cubic = cubic;
    }

    public void setRuntimeList(JSONArray runtimeList) {
        this.runtimeList = runtimeList;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setGameReleaseType(int gameReleaseType) {
        this.gameReleaseType = gameReleaseType;
    }

    public void setDeveloperType(int developerType) {
        this.developerType = developerType;
    }

    public void setTouchDirection(String touchDirection) {
        this.touchDirection = touchDirection;
    }

    public void setFunctionSupportFlag(int functionSupportFlag) {
        this.functionSupportFlag = functionSupportFlag;
    }

    public void setGameFunctionList(JSONArray gameFunctionList) {
        this.gameFunctionList = gameFunctionList;
    }

    public void setGamePadModel(String gamePadModel) {
        this.gamePadModel = gamePadModel;
    }

    public void setLaunchSource(String launchSource) {
        this.launchSource = launchSource;
    }

    public void setSourceRestored(boolean sourceRestored) {
        this.sourceRestored = sourceRestored;
    }

    /** Adds one entry of the game's function list. */
    public void addFunction(JSONObject function) {
        functions.add(function);
    }

    /**
     * Where the applet's unpacked source lies (an applet record, FinClipHelper.saveAppletInfo).
     */
    public String appPath;

    /**
     * An applet's id; the same field as setAppid.
     */
    public void setAppId(String appId) {
        this.appid = appId;
    }

    /**
     * An applet's title: the name the record shows, kept as rpkName.
     */
    public void setTitle(String title) {
        this.rpkName = title;
    }

    /**
     * An applet's display name; it takes the name's place as setTitle does.
     */
    public void setDisplayName(String displayName) {
        this.rpkName = displayName;
    }

    /**
     * An applet's version, kept as versionCode.
     */
    public void setAppVersion(String appVersion) {
        this.versionCode = appVersion;
    }

    /**
     * An applet's icon (a path or address), kept as iconUrl.
     */
    public void setIconPath(String iconPath) {
        this.iconUrl = iconPath;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    /**
     * The notification channel of the app's own notices (a web download): one channel per app,
     * named after the app.
     */
    public String getChannelId() {
        return packageName;
    }

    public String getChannelName() {
        return rpkName == null || rpkName.isEmpty() ? packageName : rpkName;
    }
}
