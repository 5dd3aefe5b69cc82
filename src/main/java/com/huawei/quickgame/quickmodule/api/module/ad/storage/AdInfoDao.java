package com.huawei.quickgame.quickmodule.api.module.ad.storage;

/**
 * The ad_info_db statements AdInfoDao_Impl runs: one row per adType, packageName and userId.
 */
public interface AdInfoDao {
    /**
     * Returns the row of the three keys, or null when none matches.
     */
    AdInfoEntity getAdInfo(String adType, String packageName, String userId);

    /**
     * Inserts the row, replacing one with the same keys; returns its row id.
     */
    long insertOrUpdateAdInfo(AdInfoEntity adInfoEntity);
}
