package com.huawei.quickgame.module.ad.gridads.bean;

/**
 * One game of the grid ads list as the ad server sends it. source tells the ad platform (1 or 2);
 * extData is the platform's report data.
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
}
