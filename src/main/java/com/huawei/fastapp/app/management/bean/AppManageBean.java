package com.huawei.fastapp.app.management.bean;

/**
 * The app a management context menu acts on: what its entries need to open the app's detail page
 * or share it.
 */
public class AppManageBean {
    private String packageName;

    private String appName;

    private int detailType;

    private String showDetailUrl;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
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
}
