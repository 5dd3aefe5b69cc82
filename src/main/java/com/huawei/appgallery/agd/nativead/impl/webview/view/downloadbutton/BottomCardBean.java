/*
 * Plain holder for one ad card's display texts, app identity and reporting strings, filled through
 * setters and read by NativeAdBottomLayout. Only status changes after binding, through
 * refreshStatus. Its default 0 shows the download label, and a click on it starts a download.
 */
package com.huawei.appgallery.agd.nativead.impl.webview.view.downloadbutton;

public class BottomCardBean {
    private String title;
    private String description;
    private int status; // 下载状态
    private String icon; // 应用图标地址
    /**
     * Sent with every download request, open event and button report.
     */
    private String referrer;
    private String appName; // 应用名称
    /**
     * Also used to filter status updates and to name the app in every request.
     */
    private String packageName; // 包名
    /**
     * May be null, in which case the layout shows an empty string.
     */
    private String extraInfo;
    private String eventData; // 事件数据
    private String reportParams; // 上报扩展字段
    private String downloadParams; // 下载扩展数据

    public BottomCardBean() {
    }

    public String getIcon() {
        return icon;
    }

    public String getAppName() {
        return appName;
    }

    public String getTitle() {
        return title;
    }

    public String getEventData() {
        return eventData;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadParams() {
        return downloadParams;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getReferrer() {
        return referrer;
    }

    public String getReportParams() {
        return reportParams;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEventData(String eventData) {
        this.eventData = eventData;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownloadParams(String downloadParams) {
        this.downloadParams = downloadParams;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setReportParams(String reportParams) {
        this.reportParams = reportParams;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
