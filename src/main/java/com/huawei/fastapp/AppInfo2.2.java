package com.huawei.fastapp;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Plain holder for one app's metadata. Fields are public and also reachable through getters and
 * setters, which store and return the given references without copying or validating them.
 */
public class AppInfo2 {
    /**
     * Allowed values for appType. A new instance starts as APP_TYPE_FASTAPP until setAppType
     * replaces it.
     */
    public static final String APP_TYPE_FASTAPP = "fastapp";
    public static final String APP_TYPE_FASTGAME = "fastgame";
    public static final String APP_TYPE_WEBAPP = "webapp";

    public String certificate;
    public long certificateValidityTime;
    public String name;
    public String showDetailUrl;
    public String packageName;
    public String icon;

    public String openCacheStatus;
    public int minPlatformVersion;
    public String versionName;
    public String versionType;
    public int versionCode;

    /**
     * Defaults to false, as fullPackage and haveValue do, until the matching setter is called.
     */
    public boolean debugable = false;
    public String processMode;
    public Map<String, String> subPackages;

    public String signature;
    public JSONArray assetStatements;
    public ArrayList<String> permissions;
    /**
     * Stays null until setTrustedSslDomains is called, so readers must handle null rather than
     * expect an empty list.
     */
    public ArrayList<String> trustedSslDomains = null;
    public ArrayList<WidgetInfo> widgetsInfo;

    public String originName;
    public String iconUrl;
    /**
     * Defaults to an empty string, so getSource returns non-null unless setSource is given null.
     */
    public String source = "";
    public String appPath;
    public String appType = APP_TYPE_FASTAPP;
    public String exitDesc;
    public PageConfig2 router;
    public Map<String, String> permissionReasons;
    /**
     * Starts as an empty map so lookups work before setFeature is called. setFeature replaces the
     * map itself, and null is accepted.
     */
    public Map<String, JSONObject> feature = new HashMap<>();
    public PageConfig3 display;
    public AppConfig2 webAppInfo;
    public AppConfig config;
    /**
     * Defaults to 2 rather than 0, so callers that never call setNeedShortcut see 2.
     */
    public int needShortcut = 2;
    public boolean plugin;
    public boolean streamLoad;
    public String pluginsValue;
    public int exemptionType;
    public String splashAdSlotId;
    public String leagueAppId;
    public int detailType;
    /**
     * Read and written through isHave and setHave, not through accessors named after the field.
     */
    public boolean haveValue = false;
    public boolean fullPackage = false;
    public int hasAllowExpiredCertificate;
    /**
     * Holds -1 until setGame is called.
     */
    public int game = -1;

    public String getSignature() {
        return signature;
    }

    public void setSubPackages(Map<String, String> subPackages) {
        this.subPackages = subPackages;
    }

    public String getSource() {
        return source;
    }

    public void setTrustedSslDomains(ArrayList<String> trustedSslDomains) {
        this.trustedSslDomains = trustedSslDomains;
    }

    public String getSplashAdSlotId() {
        return splashAdSlotId;
    }

    /**
     * Stored in the permissions field. getUsesPermissions returns that same list, so later changes
     * the caller makes to it show through here.
     */
    public void setUsesPermissions(ArrayList<String> permissions) {
        this.permissions = permissions;
    }

    public Map<String, String> getSubPackages() {
        return subPackages;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public ArrayList<String> getTrustedSslDomains() {
        return trustedSslDomains;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public ArrayList<String> getUsesPermissions() {
        return permissions;
    }

    public void setVersionType(String versionType) {
        this.versionType = versionType;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setWebAppInfo(AppConfig2 webAppInfo) {
        this.webAppInfo = webAppInfo;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setWidgetsInfo(ArrayList<WidgetInfo> widgetsInfo) {
        this.widgetsInfo = widgetsInfo;
    }

    public String getVersionType() {
        return versionType;
    }

    public AppConfig2 getWebAppInfo() {
        return webAppInfo;
    }

    public ArrayList<WidgetInfo> getWidgetsInfo() {
        return widgetsInfo;
    }

    public boolean isHave() {
        return haveValue;
    }

    public boolean isDebugable() {
        return debugable;
    }

    public boolean isFullPackage() {
        return fullPackage;
    }

    public int getNeedShortcut() {
        return needShortcut;
    }

    public boolean isPlugin() {
        return plugin;
    }

    public boolean isStreamLoad() {
        return streamLoad;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setAssetStatements(JSONArray assetStatements) {
        this.assetStatements = assetStatements;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public void setCertificateValidityTime(long certificateValidityTime) {
        this.certificateValidityTime = certificateValidityTime;
    }

    public void setConfig(AppConfig config) {
        this.config = config;
    }

    public void setDebugable(boolean debugable) {
        this.debugable = debugable;
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }

    public void setDisplay(PageConfig3 display) {
        this.display = display;
    }

    public String getAppPath() {
        return appPath;
    }

    public void setExemptionType(int exemptionType) {
        this.exemptionType = exemptionType;
    }

    public String getAppType() {
        return appType;
    }

    public void setExitDesc(String exitDesc) {
        this.exitDesc = exitDesc;
    }

    public JSONArray getAssetStatements() {
        return assetStatements;
    }

    public void setFeature(Map<String, JSONObject> feature) {
        this.feature = feature;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setHasAllowExpiredCertificate(int hasAllowExpiredCertificate) {
        this.hasAllowExpiredCertificate = hasAllowExpiredCertificate;
    }

    public long getCertificateValidityTime() {
        return certificateValidityTime;
    }

    public void setHave(boolean have) {
        this.haveValue = have;
    }

    public AppConfig getConfig() {
        return config;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getDetailType() {
        return detailType;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public PageConfig3 getDisplay() {
        return display;
    }

    public void setFullPackage(boolean fullPackage) {
        this.fullPackage = fullPackage;
    }

    public int getExemptionType() {
        return exemptionType;
    }

    public void setGame(int game) {
        this.game = game;
    }

    public String getExitDesc() {
        return exitDesc;
    }

    public void setLeagueAppId(String leagueAppId) {
        this.leagueAppId = leagueAppId;
    }

    public Map<String, JSONObject> getFeature() {
        return feature;
    }

    public void setMinPlatformVersion(int minPlatformVersion) {
        this.minPlatformVersion = minPlatformVersion;
    }

    public int getHasAllowExpiredCertificate() {
        return hasAllowExpiredCertificate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setNeedShortcut(int needShortcut) {
        this.needShortcut = needShortcut;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setOpenCacheStatus(String openCacheStatus) {
        this.openCacheStatus = openCacheStatus;
    }

    public int getGame() {
        return game;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }

    public String getLeagueAppId() {
        return leagueAppId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getMinPlatformVersion() {
        return minPlatformVersion;
    }

    public void setPermissionReasons(Map<String, String> permissionReasons) {
        this.permissionReasons = permissionReasons;
    }

    public String getName() {
        return name;
    }

    public void setPlugin(boolean plugin) {
        this.plugin = plugin;
    }

    public String getOpenCacheStatus() {
        return openCacheStatus;
    }

    public void setPluginsValue(String pluginsValue) {
        this.pluginsValue = pluginsValue;
    }

    public String getOriginName() {
        return originName;
    }

    public void setProcessMode(String processMode) {
        this.processMode = processMode;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setRouter(PageConfig2 router) {
        this.router = router;
    }

    public Map<String, String> getPermissionReasons() {
        return permissionReasons;
    }

    public void setShowDetailUrl(String showDetailUrl) {
        this.showDetailUrl = showDetailUrl;
    }

    public String getPluginsValue() {
        return pluginsValue;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getProcessMode() {
        return processMode;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public PageConfig2 getRouter() {
        return router;
    }

    public void setSplashAdSlotId(String splashAdSlotId) {
        this.splashAdSlotId = splashAdSlotId;
    }

    public String getShowDetailUrl() {
        return showDetailUrl;
    }

    public void setStreamLoad(boolean streamLoad) {
        this.streamLoad = streamLoad;
    }
}
