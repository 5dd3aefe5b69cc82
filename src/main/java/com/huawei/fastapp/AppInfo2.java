/*
 * Carries one app's record as a plain serializable bean: store-side download and detail data, the
 * manifest metadata, and the game and launch settings. Each getter or setter only returns or
 * assigns its field, so callers may go through either the accessor or the public field with the
 * same effect, and nothing is validated or derived. Only a few fields start with non-default
 * values, so an unset record reads as a fastapp with a non-null source and an empty feature map.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * App Info
 *
 */
public class AppInfo2 implements Serializable {
    /**
     * Java serialization compares this number when reading an instance back, so changing it makes
     * earlier serialized records fail to deserialize; every object held in the non-transient
     * fields below must itself be serializable for writing to succeed.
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
     * The store-side accessors from here to getIconUrl only read or write their field; int and
     * long fields read 0 and String fields read null until something assigns them.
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

    public String getSha() {
        return sha;
    }

    public String getShowDetailUrl() {
        return showDetailUrl;
    }

    public long getSize() {
        return size;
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
        return appId;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Writes the String versionCode only; the int overload further down writes versionCodeInt
     * instead, so which field changes depends on the argument's static type.
     */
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

    /*
     * The app's manifest metadata (joined from the second AppInfo2). Fields are public and also
     * reachable through getters and setters, which store and return the given references without
     * copying or validating them. The manifest's int version code is versionCodeInt
     * (setVersionCode(int) / getVersionCodeInt), beside the store's String versionCode.
     */
    public static final String APP_TYPE_FASTAPP = "fastapp";
    /**
     * Alternatives to the default fastapp value for appType; nothing in this class checks that
     * appType holds one of these three.
     */
    public static final String APP_TYPE_FASTGAME = "fastgame";
    public static final String APP_TYPE_WEBAPP = "webapp";

    public String certificate;
    /**
     * Stored as given; this class never compares it with the current time or with certificate.
     */
    public long certificateValidityTime;
    public String name;
    public String icon;

    public String openCacheStatus;
    /**
     * Reads 0 until setMinPlatformVersion assigns it, so a record that never had it set asks for
     * no minimum here.
     */
    public int minPlatformVersion;
    public String versionType;
    public int versionCodeInt;

    /**
     * Read through isDebugable; it stays false unless setDebugable or a direct assignment changes
     * it.
     */
    public boolean debugable = false;
    public String processMode;
    /**
     * Null until setSubPackages is called, so getSubPackages may return null.
     */
    public Map<String, String> subPackages;

    public String signature;
    /**
     * Kept as a raw fastjson array; this class does not parse its entries.
     */
    public JSONArray assetStatements;
    /**
     * Reached through getUsesPermissions and setUsesPermissions, whose names differ from the
     * field's.
     */
    public ArrayList<String> permissions;
    /**
     * Null until setTrustedSslDomains is called, like the other list fields without an
     * initializer, so readers must check for null before iterating.
     */
    public ArrayList<String> trustedSslDomains = null;
    public ArrayList<WidgetInfo> widgetsInfo;

    public String originName;
    /**
     * Starts as an empty string instead of null, so getSource returns a non-null value until a
     * caller stores null.
     */
    public String source = "";
    public String appPath;
    /**
     * getAppType returns APP_TYPE_FASTAPP until setAppType replaces it.
     */
    public String appType = APP_TYPE_FASTAPP;
    public String exitDesc;
    public Map<String, String> permissionReasons;
    /**
     * Starts as an empty HashMap, so getFeature can be used without a null check; setFeature
     * replaces the map itself and can put null back.
     */
    public Map<String, JSONObject> feature = new HashMap<>();
    public PageConfig3 display;
    public AppConfig2 webAppInfo;
    public AppConfig config;
    /**
     * Starts at 2 rather than 0; getNeedShortcut returns it unchanged.
     */
    public int needShortcut = 2;
    public boolean plugin;
    public boolean streamLoad;
    public String pluginsValue;
    public String splashAdSlotId;
    public String leagueAppId;
    /**
     * Exposed as isHave and setHave, whose names do not match the field's.
     */
    public boolean haveValue = false;
    public boolean fullPackage = false;
    /**
     * An int rather than a boolean; its getter and setter pass the number through unchanged.
     */
    public int hasAllowExpiredCertificate;
    /**
     * Starts at -1, so a record that never had game set can be told apart from one set to 0.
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

    public void setUsesPermissions(ArrayList<String> permissions) {
        this.permissions = permissions;
    }

    public Map<String, String> getSubPackages() {
        return subPackages;
    }

    /**
     * Overload of setVersionCode(String): an int argument lands in versionCodeInt and leaves the
     * String versionCode untouched, and getVersionCode still returns the String.
     */
    public void setVersionCode(int versionCode) {
        this.versionCodeInt = versionCode;
    }

    public ArrayList<String> getTrustedSslDomains() {
        return trustedSslDomains;
    }

    public ArrayList<String> getUsesPermissions() {
        return permissions;
    }

    public void setVersionType(String versionType) {
        this.versionType = versionType;
    }

    public int getVersionCodeInt() {
        return versionCodeInt;
    }

    public void setWebAppInfo(AppConfig2 webAppInfo) {
        this.webAppInfo = webAppInfo;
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

    /**
     * Returns haveValue; the field starts false.
     */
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

    public void setDisplay(PageConfig3 display) {
        this.display = display;
    }

    public String getAppPath() {
        return appPath;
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

    /**
     * Replaces the whole map, discarding the empty default and any entries added to it through
     * getFeature.
     */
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

    /**
     * Writes haveValue, the field behind isHave.
     */
    public void setHave(boolean have) {
        this.haveValue = have;
    }

    public AppConfig getConfig() {
        return config;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public PageConfig3 getDisplay() {
        return display;
    }

    public void setFullPackage(boolean fullPackage) {
        this.fullPackage = fullPackage;
    }

    /**
     * Any value, including the -1 start value, is accepted.
     */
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

    public int getMinPlatformVersion() {
        return minPlatformVersion;
    }

    public void setPermissionReasons(Map<String, String> permissionReasons) {
        this.permissionReasons = permissionReasons;
    }

    public String getName() {
        return name;
    }

    /**
     * The manifest's "description" (the exit dialog's text when the app sets none, OnBackPressedUtils).
     */
    public String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public Map<String, String> getPermissionReasons() {
        return permissionReasons;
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

    public void setSplashAdSlotId(String splashAdSlotId) {
        this.splashAdSlotId = splashAdSlotId;
    }

    public void setStreamLoad(boolean streamLoad) {
        this.streamLoad = streamLoad;
    }

    /**
     * The manifest's router: entry page, error page and the pages by route.
     */
    public PageConfig2 router;

    public void setRouter(PageConfig2 router) {
        this.router = router;
    }

    public PageConfig2 getRouter() {
        return router;
    }

    /*
     * The game part of the manifest and the launch (read by BaseLoaderActivity.setInstanceInfo, which
     * copies it into the SDK instance's AppInfo3; launch type 1 with its launch URL shows the game guide).
     * Plain values, at their defaults until set.
     */
    public AppExtraInfo extraInfo;

    public String screenOrientation;

    /**
     * Read through getCubic, not an is-prefixed getter.
     */
    public boolean cubic;

    /**
     * Raw fastjson array like assetStatements; no entry is interpreted here.
     */
    public JSONArray runtimeList;

    public String detail;

    /**
     * The int game fields read 0 until assigned.
     */
    public int gameReleaseType;

    public int developerType;

    public String touchDirection;

    public int functionSupportFlag;

    public JSONArray gameFunctionList;

    public String gamePadModel;

    /**
     * Reads 0 until assigned, so a record with no launch type set never matches the launch-type
     * value that shows the game guide.
     */
    public int launchType;

    public String launchUrl;

    public AppExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public String getScreenOrientation() {
        return screenOrientation;
    }

    /**
     * Returns the cubic flag; there is no setter, so it changes only by direct field assignment.
     */
    public boolean getCubic() {
        return cubic;
    }

    public JSONArray getRuntimeList() {
        return runtimeList;
    }

    public String getDetail() {
        return detail;
    }

    public int getGameReleaseType() {
        return gameReleaseType;
    }

    public int getDeveloperType() {
        return developerType;
    }

    public String getTouchDirection() {
        return touchDirection;
    }

    public int getFunctionSupportFlag() {
        return functionSupportFlag;
    }

    public JSONArray getGameFunctionList() {
        return gameFunctionList;
    }

    public String getGamePadModel() {
        return gamePadModel;
    }

    public int getLaunchType() {
        return launchType;
    }

    public String getLaunchUrl() {
        return launchUrl;
    }

}
