/*
 * Wraps one list of entrance detail configs behind a getter and setter that store and return the
 * list as given, without copying it.
 */
package com.huawei.quickgame.ad.bean;

import java.util.List;

public class AdEntranceConfig {
    private List<AdEntranceDetailConfig> liveWindowList;

    public List<AdEntranceDetailConfig> getLiveWindowList() {
        return liveWindowList;
    }

    public void setLiveWindowList(List<AdEntranceDetailConfig> liveWindowList) {
        this.liveWindowList = liveWindowList;
    }
}
