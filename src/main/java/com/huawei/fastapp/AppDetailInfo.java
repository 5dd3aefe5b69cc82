package com.huawei.fastapp;

import java.util.List;

/**
 * What the app detail and permission screens know of one hosted app: set by HistoryAppInfoActivity from its intent,
 * by AppDetailNavigator from an installed item, and by AppPermissionAdapter as it loads sizes and permissions.
 */
public class AppDetailInfo {
    private final String packageName;

    private String appName;

    private String icon;

    private String iconUrl;

    private String appId;

    private String appType;

    private int detailType;

    private String showDetailUrl;

    private int exemptionType;

    private long cacheSize;

    private long dataSize;

    private boolean allowNotify;

    private boolean allowSilentNotify;

    private List<InstalledAppPermissionInfo> permissionInfos;

    private String pagePath;

    private String rpkUrl;

    private int isGame;

    private String callerPackage;

    private boolean fromRecent;

    /**
     * Values of OpenType are the detail types of the callers: NORMAL 0, H5APP 1.
     */
    public enum OpenType {
        NORMAL(0),
        H5APP(1);

        private final int type;

        OpenType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public AppDetailInfo(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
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

    public long getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public long getDataSize() {
        return dataSize;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public boolean isAllowNotify() {
        return allowNotify;
    }

    public void setAllowNotify(boolean allowNotify) {
        this.allowNotify = allowNotify;
    }

    public void setAllowSilentNotify(boolean allowSilentNotify) {
        this.allowSilentNotify = allowSilentNotify;
    }

    public void setPermissionInfos(List<InstalledAppPermissionInfo> permissionInfos) {
        this.permissionInfos = permissionInfos;
    }

    /**
     * The loaded permission of that name, or null when the app has none of that name.
     */
    public InstalledAppPermissionInfo getPermissionInfo(String permissionName) {
        if (permissionInfos == null || permissionName == null) {
            return null;
        }
        for (InstalledAppPermissionInfo info : permissionInfos) {
            if (info != null && permissionName.equals(info.getName())) {
                return info;
            }
        }
        return null;
    }

    /**
     * Null: no caller sets a page, so the app opens at its default page.
     */
    public String getPagePath() {
        return pagePath;
    }

    public void setRpkUrl(String rpkUrl) {
        this.rpkUrl = rpkUrl;
    }

    public void setIsGame(int isGame) {
        this.isGame = isGame;
    }

    public void setCallerPackage(String callerPackage) {
        this.callerPackage = callerPackage;
    }

    public void setFromRecent(boolean fromRecent) {
        this.fromRecent = fromRecent;
    }

    /**
     * The screen opened from the recent-tasks view shows the simple page.
     */
    public boolean isSimpleMode() {
        return fromRecent;
    }
}
