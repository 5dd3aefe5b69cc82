/*
 * Serializable pair of an app name and its compliance text. The adapter shows only the name, while
 * the compliance string travels alongside for callers to read or replace through the setters.
 */
package com.huawei.appgallery.foundation.ui.view.bean;

import java.io.Serializable;

public class AppComplianceBean implements Serializable {

    private static final long serialVersionUID = -8231414509302591382L;

    private String appName;

    private String complianceInfo;

    public AppComplianceBean(String appName, String complianceInfo) {
        this.appName = appName;
        this.complianceInfo = complianceInfo;
    }

    public String getAppName() {
        return appName;
    }

    public String getComplianceInfo() {
        return complianceInfo;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setComplianceInfo(String complianceInfo) {
        this.complianceInfo = complianceInfo;
    }
}
