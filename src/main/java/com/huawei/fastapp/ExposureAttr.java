package com.huawei.fastapp;

/**
 * The exposure of one component being measured: whether it shows now, since when, for how long, and
 * the largest share of it that was visible (percent, -1 before any).
 */
public class ExposureAttr {
    private boolean exposing;

    private long beginTime;

    private long duration;

    private int maxRatio = -1;

    public boolean isExposing() {
        return exposing;
    }

    public void setExposing(boolean exposing) {
        this.exposing = exposing;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getMaxRatio() {
        return maxRatio;
    }

    public void setMaxRatio(int maxRatio) {
        this.maxRatio = maxRatio;
    }
}
