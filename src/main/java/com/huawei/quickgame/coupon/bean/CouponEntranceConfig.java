/*
 * Holds one boolean switch and a list of per-window detail settings; the switch defaults to false
 * and the list to null until their setters run.
 */
package com.huawei.quickgame.coupon.bean;

import java.util.List;

public class CouponEntranceConfig {
    private boolean globalSwitch;
    private List<CouponEntranceDetailConfig> liveWindowList;

    public boolean getGlobalSwitch() {
        return globalSwitch;
    }

    public List<CouponEntranceDetailConfig> getLiveWindowList() {
        return liveWindowList;
    }

    public void setGlobalSwitch(boolean globalSwitch) {
        this.globalSwitch = globalSwitch;
    }

    public void setLiveWindowList(List<CouponEntranceDetailConfig> liveWindowList) {
        this.liveWindowList = liveWindowList;
    }
}
