package com.huawei.fastapp;

public interface ReserveListSync {
    /**
     * Interface fields are implicitly static and final, so every implementer shares this one TAG.
     */
    public static final String TAG = "IReserveListSync";

    void sync();

    /**
     * Drops the synced reserve list of the signed-in user (AccountLogoutManager.logout).
     */
    void clear();
}
