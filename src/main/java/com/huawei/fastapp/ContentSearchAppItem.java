package com.huawei.fastapp;

/**
 * An app row of the content search (ContentSearchAppViewHolder shows it): the quick app that serves the result
 * (its package, id, icon and name) and the result itself (its name, brief and icon).
 */
public class ContentSearchAppItem implements SearchItem {
    private final String packageName;

    private final String appId;

    private final String rpkIcon;

    private final String rpkName;

    private final String appName;

    private final String appBrief;

    private final String appIcon;

    public ContentSearchAppItem(String packageName, String appId, String rpkIcon, String rpkName, String appName,
        String appBrief, String appIcon) {
        this.packageName = packageName;
        this.appId = appId;
        this.rpkIcon = rpkIcon;
        this.rpkName = rpkName;
        this.appName = appName;
        this.appBrief = appBrief;
        this.appIcon = appIcon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppId() {
        return appId;
    }

    public String getRpkIcon() {
        return rpkIcon;
    }

    public String getRpkName() {
        return rpkName;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppBrief() {
        return appBrief;
    }

    public String getAppIcon() {
        return appIcon;
    }

    @Override
    public String toString() {
        return "ContentSearchAppItem{packageName='" + packageName + "', appId='" + appId + "', appName='" + appName
            + "'}";
    }

    /** The list shows it as an app row (view type 1). */
    @Override
    public CardInfo getCardInfo() {
        return () -> 1;
    }
}
