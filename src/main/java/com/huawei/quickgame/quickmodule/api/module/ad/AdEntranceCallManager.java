/*
 * Keeps one process-wide, eagerly created holder for the IAdEntranceCall implementation.
 * getAdEntrance returns null until setAdEntrance registers an implementation, and a later set
 * replaces the earlier one.
 */
package com.huawei.quickgame.quickmodule.api.module.ad;

public class AdEntranceCallManager {

    private IAdEntranceCall mAdEntrance;

    private static final AdEntranceCallManager INSTANCE = new AdEntranceCallManager();

    private AdEntranceCallManager() {
    }

    /**
     * get AdEntranceCall instance
     * @return AdEntranceCallManager
     */
    public static AdEntranceCallManager getInstance() {
        return INSTANCE;
    }

    public IAdEntranceCall getAdEntrance() {
        return mAdEntrance;
    }

    public void setAdEntrance(IAdEntranceCall adEntrance) {
        mAdEntrance = adEntrance;
    }
}
