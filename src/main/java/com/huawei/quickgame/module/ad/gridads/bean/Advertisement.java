package com.huawei.quickgame.module.ad.gridads.bean;

/**
 * One game of the grid ads list as the ad server sends it. source tells the ad platform (1 or 2);
 * extData is the platform's report data. The game server's grid ads response is parsed into it by its setters.
 */
public class Advertisement {
    private int source;
    private String appName;
    private String appIcon;
    private String kindName;
    private String tagName;
    private long quickGamePlayerNum;
    private String extData;

    public int getSource() {
        return source;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getKindName() {
        return kindName;
    }

    public String getTagName() {
        return tagName;
    }

    public long getQuickGamePlayerNum() {
        return quickGamePlayerNum;
    }

    public String getExtData() {
        return extData;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setKindName(String kindName) {
        this.kindName = kindName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setQuickGamePlayerNum(long quickGamePlayerNum) {
        this.quickGamePlayerNum = quickGamePlayerNum;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }
}
