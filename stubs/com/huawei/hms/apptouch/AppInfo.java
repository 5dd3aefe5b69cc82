// Stand-in for the HMS app-touch kit (outside code): one app's report, the fields its callers set.
package com.huawei.hms.apptouch;

public class AppInfo {
    private String appId;

    private String appPackageName;

    private String appTouchPackageName;

    private String business;

    private String carrierId;

    private String homeCountry;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public void setAppTouchPackageName(String appTouchPackageName) {
        this.appTouchPackageName = appTouchPackageName;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public void setCarrierId(String carrierId) {
        this.carrierId = carrierId;
    }

    public void setHomeCountry(String homeCountry) {
        this.homeCountry = homeCountry;
    }
}
