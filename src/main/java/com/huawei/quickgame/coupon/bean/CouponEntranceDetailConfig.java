/*
 * Holds the settings for one window entry identified by a string key: two frequency-control
 * strings, two boolean switches and a show-time integer. No method checks or combines these
 * values, so any meaning they have is up to the caller.
 */
package com.huawei.quickgame.coupon.bean;

public class CouponEntranceDetailConfig {
    /**
     * Both frequency fields are free-form strings that stay null until set; nothing here parses
     * them or checks that type and value agree.
     */
    private String frequencyControlType;
    private String frequencyControlValue;
    private String key;
    private boolean liveWindowSwitch;
    private boolean residentIcon;
    /**
     * Defaults to 0 when never set, and this class fixes no unit for it.
     */
    private int showTime;

    public String getFrequencyControlType() {
        return frequencyControlType;
    }

    public String getFrequencyControlValue() {
        return frequencyControlValue;
    }

    public String getKey() {
        return key;
    }

    public boolean getLiveWindowSwitch() {
        return liveWindowSwitch;
    }

    public boolean getResidentIcon() {
        return residentIcon;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setFrequencyControlType(String frequencyControlType) {
        this.frequencyControlType = frequencyControlType;
    }

    public void setFrequencyControlValue(String frequencyControlValue) {
        this.frequencyControlValue = frequencyControlValue;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLiveWindowSwitch(boolean liveWindowSwitch) {
        this.liveWindowSwitch = liveWindowSwitch;
    }

    public void setResidentIcon(boolean residentIcon) {
        this.residentIcon = residentIcon;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }
}
