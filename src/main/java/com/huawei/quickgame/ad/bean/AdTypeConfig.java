/*
 * Holds the two long timing values for one ad type, filled either through the two-argument
 * constructor or through the setters.
 */
package com.huawei.quickgame.ad.bean;

public class AdTypeConfig {

    private long delayShowTime;

    private long intervalShowTime;

    /**
     * Leaves both values at 0 until the setters run, while the two-argument constructor sets both
     * at once.
     */
    public AdTypeConfig() {
    }

    public long getDelayShowTime() {
        return delayShowTime;
    }

    public long getIntervalShowTime() {
        return intervalShowTime;
    }

    public void setDelayShowTime(long delayShowTime) {
        this.delayShowTime = delayShowTime;
    }

    public void setIntervalShowTime(long intervalShowTime) {
        this.intervalShowTime = intervalShowTime;
    }

    public AdTypeConfig(long delayShowTime, long intervalShowTime) {
        this.delayShowTime = delayShowTime;
        this.intervalShowTime = intervalShowTime;
    }
}
