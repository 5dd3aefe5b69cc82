package com.huawei.fastapp;

/**
 * The app a united ad or a deep-link placement offers: filled from the ad SDK's native ad (HostMode) or
 * from the placement's app detail (DeeplinkSignProvider), read by the pop view and the menu.
 * The two sources name the app and its icon differently (appName/name, iconUrl/icoUri); each pair is one
 * value, which the readers take as the title and the icon URL.
 */
public class AdInfo {
    private String title;
    private String packageName;
    private String description;
    private String iconUrl;
    private String downloadParams;
    private String detailId;
    private boolean adLoaded;
    private String hostPackageName;
    private int adCardShowFlag;
    private boolean hasAppDetailInfo;
    private int showType;
    private String channelPackageName;

    public String getTitle() {
        return title;
    }

    public void setAppName(String appName) {
        this.title = appName;
    }

    public void setName(String name) {
        this.title = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setIcoUri(String icoUri) {
        this.iconUrl = icoUri;
    }

    public void setDownloadParams(String downloadParams) {
        this.downloadParams = downloadParams;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    /**
     * What the ad's operation reports carry: its AppGallery detail id (as the menu's ad click
     * reports it).
     */
    public String getReportInfo() {
        return detailId;
    }

    public void setAdLoaded(boolean adLoaded) {
        this.adLoaded = adLoaded;
    }

    public void setHostPackageName(String hostPackageName) {
        this.hostPackageName = hostPackageName;
    }

    public void setAdCardShowFlag(int adCardShowFlag) {
        this.adCardShowFlag = adCardShowFlag;
    }

    public void setHasAppDetailInfo(boolean hasAppDetailInfo) {
        this.hasAppDetailInfo = hasAppDetailInfo;
    }

    public boolean hasAppDetailInfo() {
        return hasAppDetailInfo;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setChannelPackageName(String channelPackageName) {
        this.channelPackageName = channelPackageName;
    }
}
