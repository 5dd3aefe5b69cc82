// Stand-in for the HMS global route service (GRS) SDK's lookup parameters (outside code).
package com.huawei.hms.framework.network.grs;

public class GrsBaseInfo {
    private String appName;

    private String serCountry;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getSerCountry() {
        return serCountry;
    }

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry;
    }
}
