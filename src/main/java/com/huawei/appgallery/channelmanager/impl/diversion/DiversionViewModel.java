/*
 * Holds the current diversion level for one view model, creating a DiversionLevelInfo on the first
 * set and dropping it on reset; getCurrentLevel reports 0 while none exists.
 */
package com.huawei.appgallery.channelmanager.impl.diversion;

import com.huawei.appgallery.channelmanager.ChannelManagerLog;
import com.huawei.fastapp.BaseViewModel;

public class DiversionViewModel extends BaseViewModel {
    private static final String TAG = "DiversionViewModel";
    private DiversionLevelInfo diversionLevelInfo = null;

    public int getCurrentLevel() {
        if (this.diversionLevelInfo == null) {
            return 0;
        }
        ChannelManagerLog.LOG.i(TAG, "get current level = " + this.diversionLevelInfo.getCurrentLevel());
        return this.diversionLevelInfo.getCurrentLevel();
    }

    public DiversionLevelInfo getDiversionActivityInfo() {
        return this.diversionLevelInfo;
    }

    public void reset() {
        if (this.diversionLevelInfo != null) {
            ChannelManagerLog.LOG.i(TAG, "reset");
            this.diversionLevelInfo = null;
        }
    }

    /**
     * Creates the holder on demand and writes only its current level; its list and total are not
     * touched here.
     */
    public void setDiversionActivityInfo(int level) {
        if (this.diversionLevelInfo == null) {
            this.diversionLevelInfo = new DiversionLevelInfo();
        }
        ChannelManagerLog.LOG.i(TAG, "set current level = " + level);
        this.diversionLevelInfo.setCurrentLevel(level);
    }
}
