package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;

/**
 * The exposure facts a list item view carries as its tag: the id the exposure helper reports it under
 * (package name, or the converted app/content id), the card's event data, and how long and at which
 * position it was shown.
 */
public class ExposureTag {
    private String packageName;

    private String info;

    private String appInfo;

    private JSONObject data;

    private long duration;

    private int position;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
