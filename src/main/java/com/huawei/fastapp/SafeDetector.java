package com.huawei.fastapp;

/**
 * The security-check label of an app from the server's "safeDetector" object (AppDetailInfo2): its icon, job
 * number, name, safety message and short description, under the keys the server uses.
 */
public class SafeDetector {
    private String icon;

    private String jobNo;

    private String name;

    private String safeMsg;

    private String shortDesc;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setJobNo(String jobNo) {
        this.jobNo = jobNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSafeMsg() {
        return safeMsg;
    }

    public void setSafeMsg(String safeMsg) {
        this.safeMsg = safeMsg;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }
}
