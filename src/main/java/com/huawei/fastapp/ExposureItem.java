package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;

/**
 * One exposure to report: what was shown (id, also called detail id), where (position, layout,
 * location), from when and for how long (the time), and how much of it showed.
 */
public class ExposureItem {
    private String id;

    private int position;

    private int index;

    private long startTime;

    private long time;

    private long delayTime;

    private long exposureSecond;

    private int exposurePercent;

    private String exposureType;

    private String layoutId;

    private String formatId;

    private String extraInfo;

    private String locationUrl;

    private String jumpTargetPage;

    private String jumpTargetPageTab;

    private JSONObject originInfo;

    public ExposureItem() {
    }

    /**
     * The exposure a component's measure ended with.
     */
    public ExposureItem(ExposureAttr attr) {
        if (attr != null) {
            this.startTime = attr.getBeginTime();
            this.time = attr.getDuration();
            this.exposurePercent = attr.getMaxRatio();
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDetailId() {
        return id;
    }

    public void setDetailId(String detailId) {
        this.id = detailId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getBeginTime() {
        return startTime;
    }

    /**
     * How long it showed, in milliseconds.
     */
    public long getTime() {
        return time;
    }

    public long getDuration() {
        return time;
    }

    public void setDuration(long duration) {
        this.time = duration;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public long getExposureSecond() {
        return exposureSecond;
    }

    public void setExposureSecond(long exposureSecond) {
        this.exposureSecond = exposureSecond;
    }

    public int getExposurePercent() {
        return exposurePercent;
    }

    public void setExposurePercent(int exposurePercent) {
        this.exposurePercent = exposurePercent;
    }

    public String getExposureType() {
        return exposureType;
    }

    public void setExposureType(String exposureType) {
        this.exposureType = exposureType;
    }

    public String getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    public String getFormatId() {
        return formatId;
    }

    public void setFormatId(String formatId) {
        this.formatId = formatId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getLocationUrl() {
        return locationUrl;
    }

    public void setLocationUrl(String locationUrl) {
        this.locationUrl = locationUrl;
    }

    public String getJumpTargetPage() {
        return jumpTargetPage;
    }

    public void setJumpTargetPage(String jumpTargetPage) {
        this.jumpTargetPage = jumpTargetPage;
    }

    public String getJumpTargetPageTab() {
        return jumpTargetPageTab;
    }

    public void setJumpTargetPageTab(String jumpTargetPageTab) {
        this.jumpTargetPageTab = jumpTargetPageTab;
    }

    public JSONObject getOriginInfo() {
        return originInfo;
    }

    public void setOriginInfo(JSONObject originInfo) {
        this.originInfo = originInfo;
    }
}
