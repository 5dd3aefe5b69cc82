package com.huawei.fastapp;

import java.io.Serializable;

/**
 * Snapshot of one fast app entry. The "type" field records which constructor built it: 1, 2 or 3,
 * matching the TYPE_ constants. Fields that constructor does not take stay null, false or 0.
 */
public class FastAppInfo implements Serializable {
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

    public int type;

    public String token;

    /**
     * Builds a TYPE_SECOND entry. It fills the page, hidden and source fields. Rank, level, title
     * and the version fields stay unset.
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

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Builds a TYPE_THIRD entry. It adds rank, title, extraData, debug and level. Hidden stays
     * false.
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
     * Builds a TYPE_FIRST entry from package details such as icon, versionName, packageName and
     * description. It sets no page or flag fields.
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
}
