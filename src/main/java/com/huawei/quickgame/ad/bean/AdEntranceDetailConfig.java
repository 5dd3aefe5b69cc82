/*
 * Plain holder for one entrance entry's settings: a key, a deeplink, two frequency-control strings
 * and two boolean flags. Values are only stored and returned, and nothing checks or links them.
 */
package com.huawei.quickgame.ad.bean;

public class AdEntranceDetailConfig {
    /**
     * Both frequency-control values are kept as strings, and nothing here parses them or checks
     * them against each other.
     */
    private String frequencyControlType;
    private String frequencyControlValue;
    private String jumpDeeplink;
    private String key;
    /**
     * Both flags default to false until their setters run; their getters use the get prefix rather
     * than is.
     */
    private boolean liveWindowSwitch;
    private boolean residentIcon;

    public String getFrequencyControlType() {
        return frequencyControlType;
    }

    public String getFrequencyControlValue() {
        return frequencyControlValue;
    }

    public String getJumpDeeplink() {
        return jumpDeeplink;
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

    public void setFrequencyControlType(String frequencyControlType) {
        this.frequencyControlType = frequencyControlType;
    }

    public void setFrequencyControlValue(String frequencyControlValue) {
        this.frequencyControlValue = frequencyControlValue;
    }

    public void setJumpDeeplink(String jumpDeeplink) {
        this.jumpDeeplink = jumpDeeplink;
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
}
