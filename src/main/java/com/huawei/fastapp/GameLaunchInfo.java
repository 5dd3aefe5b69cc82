/*
 * Mutable holder for the values of one game launch: package identity and paths, launch parameters,
 * display metadata and runtime flags. It has no logic. Every field is public, so code may read and
 * write the fields directly as well as through the accessors, and the accessors do no checks,
 * conversion or copying. String and object fields start as null and int fields as 0, except
 * message, which starts as an empty string; every boolean starts false.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;

public class GameLaunchInfo {
    public String category;
    public String source;
    public String thumbnail;
    /**
     * Starting as an empty string means getMessage returns a non-null value until setMessage
     * passes null.
     */
    public String message = "";
    /**
     * A launch is not ready until setReady(true); isReady reads this flag.
     */
    public boolean ready = false;
    public String referrer;
    public String scene;
    public String origin;
    public String launchPage;
    public String query;
    public String title;
    public String pagePath;
    public String vendor;
    public String extraData;
    /**
     * priority and rank both start at 0, so an unset value cannot be told apart from an explicit
     * 0.
     */
    public int priority;
    public int rank;
    /**
     * Held by reference: setExtra and getExtra share one JSONObject, so a change made through
     * either is seen by all holders.
     */
    public JSONObject extra;
    public String path;
    public boolean updatable;
    public String developer;
    public String label;
    public String description;

    public String sourceUrl;
    public String appIcon;
    public String appName;
    public String version;
    public boolean installed;
    /**
     * Starts false, as installed and updatable do, until the matching setter is called.
     */
    public boolean loaded = false;
    /**
     * Written by setRpkPath and read back through getAppPath; there is no getRpkPath.
     */
    public String rpkPath;
    public String packageName;
    /**
     * Kept apart from packageName; neither value is derived from the other here.
     */
    public String virtualPackageName;
    public String appId;
    public boolean fullScreen;
    /**
     * launchPackageName, callerPackage and launchFlags have setters but no getters, so readers use
     * the public fields.
     */
    public String launchPackageName;
    public String callerPackage;
    public int launchFlags;
    public String leagueAppId;
    public String certificate;
    /**
     * agDetailId through menuButtonRect have getters but no setters; they get values only by
     * assigning the public fields.
     */
    public String agDetailId;
    public String pluginsValue;
    public String logLevel;
    public boolean landscape;
    public boolean debugEnabled;
    public String coreSoDirPath;
    public boolean printExceptionLog;
    public boolean needGridAd;
    public String menuButtonRect;
    /**
     * Has a setter but no getter, so it is read through the public field.
     */
    public String shortcutOption;

    /**
     * Boolean accessors use the is prefix; each returns the field exactly as stored.
     */
    public boolean isInstalled() {
        return this.installed;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setLaunchPage(String launchPage) {
        this.launchPage = launchPage;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * Stores the given object itself, not a copy; null is accepted and replaces any previous
     * value.
     */
    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    public void setUpdatable(boolean updatable) {
        this.updatable = updatable;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getOrigin() {
        return this.origin;
    }

    /**
     * Replaces the empty-string default; a null argument is stored as is.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public String getLaunchPage() {
        return this.launchPage;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getPath() {
        return this.path;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getQuery() {
        return this.query;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return this.title;
    }

    public String getScene() {
        return this.scene;
    }

    public int getPriority() {
        return this.priority;
    }

    public int getRank() {
        return this.rank;
    }

    public JSONObject getExtra() {
        return this.extra;
    }

    public String getAppName() {
        return this.appName;
    }

    public String getPagePath() {
        return this.pagePath;
    }

    public boolean isUpdatable() {
        return this.updatable;
    }

    public String getLabel() {
        return this.label;
    }

    public String getDescription() {
        return this.description;
    }

    public String getAppIcon() {
        return this.appIcon;
    }

    public String getDeveloper() {
        return this.developer;
    }

    public String getCategory() {
        return this.category;
    }

    public String getSourceUrl() {
        return this.sourceUrl;
    }

    public String getVersion() {
        return this.version;
    }

    public String getSource() {
        return this.source;
    }

    public String getExtraData() {
        return this.extraData;
    }

    public String getMessage() {
        return this.message;
    }

    public String getReferrer() {
        return this.referrer;
    }

    public String getVendor() {
        return this.vendor;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public boolean isReady() {
        return this.ready;
    }

    /**
     * The value set here is returned by getAppPath.
     */
    public void setRpkPath(String rpkPath) {
        this.rpkPath = rpkPath;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVirtualPackageName(String virtualPackageName) {
        this.virtualPackageName = virtualPackageName;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setLaunchPackageName(String launchPackageName) {
        this.launchPackageName = launchPackageName;
    }

    public void setCallerPackage(String callerPackage) {
        this.callerPackage = callerPackage;
    }

    public void setLaunchFlags(int launchFlags) {
        this.launchFlags = launchFlags;
    }
    public String getPackageName() {
        return this.packageName;
    }

    public String getAppId() {
        return this.appId;
    }

    /**
     * Returns rpkPath, the value given to setRpkPath.
     */
    public String getAppPath() {
        return this.rpkPath;
    }

    public String getVirtualPackageName() {
        return this.virtualPackageName;
    }

    public boolean isFullScreen() {
        return this.fullScreen;
    }

    public String getLeagueAppId() {
        return this.leagueAppId;
    }

    public void setLeagueAppId(String leagueAppId) {
        this.leagueAppId = leagueAppId;
    }

    public String getCertificate() {
        return this.certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getAgDetailId() {
        return this.agDetailId;
    }

    public String getPluginsValue() {
        return this.pluginsValue;
    }

    public String getLogLevel() {
        return this.logLevel;
    }

    public boolean isLandscape() {
        return this.landscape;
    }

    public boolean isDebugEnabled() {
        return this.debugEnabled;
    }

    public String getCoreSoDirPath() {
        return this.coreSoDirPath;
    }

    public boolean isPrintExceptionLog() {
        return this.printExceptionLog;
    }

    public boolean isNeedGridAd() {
        return this.needGridAd;
    }

    public String getMenuButtonRect() {
        return this.menuButtonRect;
    }

    /**
     * The only accessor for shortcutOption.
     */
    public void setShortcutOption(String shortcutOption) {
        this.shortcutOption = shortcutOption;
    }
}
