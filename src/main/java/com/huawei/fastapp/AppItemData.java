/*
 * Holds one installed rpk's stored record as plain fields, each with a getter and setter. The
 * empty constructor leaves every field at its default, while the AppInfo2 constructor copies nine
 * manifest fields and leaves the rest to setters. The install-time fields (load paths, hashes,
 * certificate data, channel, install time and state) are written here only through their setters.
 * referrer, startUrl and launchSource differ: they are public fields with setters but no getters,
 * so readers take the fields directly.
 */
package com.huawei.fastapp;

import java.util.Map;

/**
 * The stored fields of an installed rpk, filled at install time and copied into an {@link InstalledAppItem}.
 */
public class AppItemData {
    private String packageName;
    private String appId;
    private String name;
    /**
     * Stores the given map as is, whether it comes from setPermissionDesc or from the manifest's
     * permission reasons in the AppInfo2 constructor.
     */
    private Map<String, String> permissionDesc;
    /**
     * Filled from the manifest's int version code; versionName keeps the display text separately,
     * and the two are never checked against each other here.
     */
    private int versionCode;
    /**
     * shortcutExist, needUpdate, certificateValidityIsFirst and installState are ints rather than
     * booleans; this class gives their values no meaning and they read 0 until set.
     */
    private int shortcutExist;
    private String loadPath;
    private String loadCachePath;
    /**
     * lastUseTime, certificateValidityTime and installTime are longs that read 0 until set;
     * nothing here converts them, so they keep whatever unit the caller stores.
     */
    private long lastUseTime;
    private String loadPathHash;
    private String certificateHash;
    private String versionName;
    private int needUpdate;
    private int shortcutUsedTimes;
    /**
     * Not filled by the AppInfo2 constructor, so it stays 0 until setRpkType runs, while the
     * string appType is taken from the manifest.
     */
    private int rpkType;
    private String appType;
    private boolean plugin;
    private String signatureHash;
    /**
     * detailType, showDetailUrl and exemptionType are not filled from the manifest and stay 0 or
     * null until their setters run.
     */
    private int detailType;
    private String showDetailUrl;
    private int exemptionType;
    private int minPlatformVersion;
    private String iconUrl;
    private long certificateValidityTime;
    private int certificateValidityIsFirst;
    private String callback;
    private String channelId;
    private long installTime;
    private int installState;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<String, String> getPermissionDesc() {
        return permissionDesc;
    }

    public void setPermissionDesc(Map<String, String> permissionDesc) {
        this.permissionDesc = permissionDesc;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getShortcutExist() {
        return shortcutExist;
    }

    public void setShortcutExist(int shortcutExist) {
        this.shortcutExist = shortcutExist;
    }

    public String getLoadPath() {
        return loadPath;
    }

    public void setLoadPath(String loadPath) {
        this.loadPath = loadPath;
    }

    public String getLoadCachePath() {
        return loadCachePath;
    }

    public void setLoadCachePath(String loadCachePath) {
        this.loadCachePath = loadCachePath;
    }

    public long getLastUseTime() {
        return lastUseTime;
    }

    public void setLastUseTime(long lastUseTime) {
        this.lastUseTime = lastUseTime;
    }

    public String getLoadPathHash() {
        return loadPathHash;
    }

    public void setLoadPathHash(String loadPathHash) {
        this.loadPathHash = loadPathHash;
    }

    public String getCertificateHash() {
        return certificateHash;
    }

    public void setCertificateHash(String certificateHash) {
        this.certificateHash = certificateHash;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(int needUpdate) {
        this.needUpdate = needUpdate;
    }

    public int getShortcutUsedTimes() {
        return shortcutUsedTimes;
    }

    public void setShortcutUsedTimes(int shortcutUsedTimes) {
        this.shortcutUsedTimes = shortcutUsedTimes;
    }

    public int getRpkType() {
        return rpkType;
    }

    public void setRpkType(int rpkType) {
        this.rpkType = rpkType;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public boolean isPlugin() {
        return plugin;
    }

    public void setPlugin(boolean plugin) {
        this.plugin = plugin;
    }

    public String getSignatureHash() {
        return signatureHash;
    }

    public void setSignatureHash(String signatureHash) {
        this.signatureHash = signatureHash;
    }

    public int getDetailType() {
        return detailType;
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }

    public String getShowDetailUrl() {
        return showDetailUrl;
    }

    public void setShowDetailUrl(String showDetailUrl) {
        this.showDetailUrl = showDetailUrl;
    }

    public int getExemptionType() {
        return exemptionType;
    }

    public void setExemptionType(int exemptionType) {
        this.exemptionType = exemptionType;
    }

    public int getMinPlatformVersion() {
        return minPlatformVersion;
    }

    public void setMinPlatformVersion(int minPlatformVersion) {
        this.minPlatformVersion = minPlatformVersion;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public long getCertificateValidityTime() {
        return certificateValidityTime;
    }

    public void setCertificateValidityTime(long certificateValidityTime) {
        this.certificateValidityTime = certificateValidityTime;
    }

    public int getCertificateValidityIsFirst() {
        return certificateValidityIsFirst;
    }

    public void setCertificateValidityIsFirst(int certificateValidityIsFirst) {
        this.certificateValidityIsFirst = certificateValidityIsFirst;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public long getInstallTime() {
        return installTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public int getInstallState() {
        return installState;
    }

    public void setInstallState(int installState) {
        this.installState = installState;
    }

    /**
     * Neither constructor sets these, so they stay null until their setters, or a direct write to
     * the public field, give them a value.
     */
    public String referrer;
    public String startUrl;
    public String launchSource;

    /**
     * Leaves every field at its Java default: null strings and map, 0 for the numbers and false
     * for plugin.
     */
    public AppItemData() {
    }

    /**
     * Starts the stored fields from the loaded manifest; the installer then sets the load path,
     * hashes and channel.
     */
    public AppItemData(AppInfo2 appInfo) {
        // Reads appInfo at once, so a null argument throws NullPointerException before any field
        // is set.
        packageName = appInfo.getPackageName();
        appId = appInfo.getAppId();
        name = appInfo.getName();
        permissionDesc = appInfo.getPermissionReasons();
        // Takes the int form of the manifest's version code; the display string goes to
        // versionName just below.
        versionCode = appInfo.getVersionCodeInt();
        versionName = appInfo.getVersionName();
        appType = appInfo.getAppType();
        minPlatformVersion = appInfo.getMinPlatformVersion();
        // Keeps only the icon's address from the manifest; the record has no field for the icon
        // itself.
        iconUrl = appInfo.getIconUrl();
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setStartUrl(String startUrl) {
        this.startUrl = startUrl;
    }

    public void setLaunchSource(String launchSource) {
        this.launchSource = launchSource;
    }
}
