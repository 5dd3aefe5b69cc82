/*
 * Serializable record describing one quick app, filled either by one of three constructors that
 * also stamp a type code, or by the setters used for search rows. The icon/package constructor
 * sets type 1, the one with visibility flags sets 2, and the ranked one with debug and level sets
 * 3; the no-argument constructor leaves type at 0. Several getters expose fields under other
 * names, such as getRpkPath for url, getHash for sha256 and getSubtitle for oneSentence, and
 * getIconUrl falls back to icon.
 */
package com.huawei.fastapp;

import java.io.Serializable;
import java.util.List;

public class FastAppInfo implements Serializable {
    /**
     * Named codes for the values the constructors write into type; the constructors themselves use
     * the literals 1, 2 and 3.
     */
    public static final int TYPE_FIRST = 1;

    public static final int TYPE_SECOND = 2;

    public static final int TYPE_THIRD = 3;

    public String appId;

    public String category;

    public String description;

    public boolean enabled;

    public String extra;

    public String extraData;

    public boolean debug;

    public int level;

    public String icon;

    public String iconUrl;

    public boolean hidden;

    public String key;

    public String name;

    public String packageName;

    public String pageTitle;

    public String pageUrl;

    public int rank;

    public String source;

    public String title;

    public String versionName;

    /**
     * Set only by the constructors, to 1, 2 or 3; no setter changes it, and it stays 0 after the
     * no-argument constructor.
     */
    public int type;

    public String token;

    /**
     * Builds a row with enabled and hidden flags and type 2; rank, title, icon, packageName and
     * all search-row fields keep their defaults.
     */
    public FastAppInfo(String appId, String key, String name, String pageTitle, String pageUrl, boolean enabled,
                       boolean hidden, String extra, String iconUrl, String source, String category) {
        this.appId = appId;
        this.name = name;
        this.pageTitle = pageTitle;
        this.pageUrl = pageUrl;
        this.enabled = enabled;
        this.hidden = hidden;
        this.extra = extra;
        this.iconUrl = iconUrl;
        this.source = source;
        this.category = category;
        this.type = 2;
        this.key = key;
    }

    public String getName() {
        return this.name;
    }

    public String getPageUrl() {
        return this.pageUrl;
    }

    public String getPackageName() {
        return this.packageName;
    }

    /**
     * Prefers iconUrl and falls back to icon only when iconUrl is null, so an empty iconUrl is
     * still returned. A row from the icon/package constructor has only icon set, so its icon is
     * returned.
     */
    public String getIconUrl() {
        return this.iconUrl != null ? this.iconUrl : this.icon;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Builds a ranked row with title, extraData, debug flag, level and type 3; hidden stays false
     * and icon stays null.
     */
    public FastAppInfo(String appId, String key, String name, String pageTitle, String pageUrl, boolean enabled, int rank,
                       String extra, String iconUrl, String source, String category, String title, String extraData, boolean debug,
                       int level) {
        this.appId = appId;
        this.name = name;
        this.pageTitle = pageTitle;
        this.pageUrl = pageUrl;
        this.enabled = enabled;
        this.rank = rank;
        this.extra = extra;
        this.iconUrl = iconUrl;
        this.source = source;
        this.category = category;
        this.title = title;
        this.extraData = extraData;
        this.debug = debug;
        this.level = level;
        this.type = 3;
        this.key = key;
    }

    /**
     * Builds a row with icon, version name, package and description and type 1; pageUrl, iconUrl
     * and enabled keep defaults.
     */
    public FastAppInfo(String appId, String key, String name, String icon, String versionName, String packageName,
                       String description, String extra, String title) {
        this.appId = appId;
        this.name = name;
        this.icon = icon;
        this.versionName = versionName;
        this.packageName = packageName;
        this.description = description;
        this.extra = extra;
        this.title = title;
        this.type = 1;
        this.key = key;
    }

    // Search row (app.search): the store's "rpks" entries of SearchFastAppHttpRequest.
    private String versionCode;
    private String sha256;
    private String ensize;
    private String url;
    private String oneSentence;
    private String tagName;
    /**
     * Transient, so Java serialization skips the detector and a deserialized copy has it null.
     */
    private transient SafeDetector safeDetector;
    private List<String> screenShots;
    private int rpkType;
    private int nonAdaptType;
    private String nonAdaptIcon;
    private String nonAdaptDesc;
    private int detailType;
    private String showDetailUrl;
    private int exemptionType;
    private int isGame;
    private String iconPath;
    private String errorMessage;

    /**
     * Kinds of a search row, numbered as the server's detailType (as AppDetailInfo2.OpenType).
     */
    public enum AppType {
        NORMAL(0),
        H5APP(1);

        private final int value;

        AppType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Used for search rows, which are then filled through the setters; type stays 0.
     */
    public FastAppInfo() {
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Writes the same packageName field that getPackageName reads, and getPkgName returns it too.
     */
    public void setPkgName(String pkgName) {
        this.packageName = pkgName;
    }

    public String getPkgName() {
        return packageName;
    }

    /**
     * Writes name, the same field getName returns.
     */
    public void setAppName(String appName) {
        this.name = appName;
    }

    public String getAppName() {
        return name;
    }

    /**
     * Only the ranked and icon/package constructors set title; other rows return null unless a
     * caller assigns the public field.
     */
    public String getTitle() {
        return title;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Returns the raw string as set, which may be null or non-numeric; getVersionCode parses it.
     */
    public String getVersion() {
        return versionCode;
    }

    public int getVersionCode() {
        try {
            // Trims, then parses; null or unparsable text gives 0. For example " 12 " gives 12,
            // while "1.2" or "" gives 0.
            return versionCode == null ? 0 : Integer.parseInt(versionCode.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    public String getHash() {
        return sha256;
    }

    public void setEnsize(String ensize) {
        this.ensize = ensize;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRpkPath() {
        return url;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setOneSentence(String oneSentence) {
        this.oneSentence = oneSentence;
    }

    public String getSubtitle() {
        return oneSentence;
    }

    /**
     * Returns description, which only the icon/package constructor sets; there is no setter for
     * it.
     */
    public String getIntroduction() {
        return description;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTag() {
        return tagName;
    }

    public void setSafeDetector(SafeDetector safeDetector) {
        this.safeDetector = safeDetector;
    }

    /**
     * Returns the detector from setSafeDetector, which is null on a deserialized copy.
     */
    public SafeDetector getLabelInfo() {
        return safeDetector;
    }

    public void setScreenShots(List<String> screenShots) {
        this.screenShots = screenShots;
    }

    public void setRpkType(int rpkType) {
        this.rpkType = rpkType;
    }

    public void setNonAdaptType(int nonAdaptType) {
        this.nonAdaptType = nonAdaptType;
    }

    public int getNonAdaptType() {
        return nonAdaptType;
    }

    public void setNonAdaptIcon(String nonAdaptIcon) {
        this.nonAdaptIcon = nonAdaptIcon;
    }

    public void setNonAdaptDesc(String nonAdaptDesc) {
        this.nonAdaptDesc = nonAdaptDesc;
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }

    public int getDetailType() {
        return detailType;
    }

    /**
     * Returns detailType, the same value as getDetailType; AppType numbers its kinds 0 for NORMAL
     * and 1 for H5APP.
     */
    public int getAppType() {
        return detailType;
    }

    public void setShowDetailUrl(String showDetailUrl) {
        this.showDetailUrl = showDetailUrl;
    }

    public void setExemptionType(int exemptionType) {
        this.exemptionType = exemptionType;
    }

    public int getExemptionType() {
        return exemptionType;
    }

    public void setIsGame(int isGame) {
        this.isGame = isGame;
    }

    /**
     * True only for exactly 1; 0, 2 or any other value means not a game.
     */
    public boolean isGame() {
        return isGame == 1;
    }

    public String getShowDetailUrl() {
        return showDetailUrl;
    }

    /**
     * The local file of the app's icon (the loader's error page decodes it).
     */
    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    /**
     * Why the app cannot open, as the loader's error page shows it (empty keeps the page's text).
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
