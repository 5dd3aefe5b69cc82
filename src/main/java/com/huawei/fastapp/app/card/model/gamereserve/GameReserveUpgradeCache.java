/*
 * Ties the generic upgrade cache to GameReserveUpgradeInfo records and their table, and hands out
 * one shared lazily created instance.
 */
package com.huawei.fastapp.app.card.model.gamereserve;

import com.huawei.appgallery.foundation.application.pkgmanage.model.update.ApkUpgradeInfo;
import com.huawei.appgallery.foundation.storage.upgrade.BaseUpgradeCache;

public class GameReserveUpgradeCache extends BaseUpgradeCache {
    private static final Object LOCK = new Object();

    private static GameReserveUpgradeCache instance = null;

    @Override
    public Class<? extends ApkUpgradeInfo> getInfoClass() {
        return GameReserveUpgradeInfo.class;
    }

    @Override
    public String getDbTableName() {
        return GameReserveUpgradeInfo.TABLE_NAME;
    }

    /**
     * The null check and creation both run under LOCK, so concurrent first calls still build only
     * one instance.
     */
    public static GameReserveUpgradeCache getInstance() {
        synchronized (LOCK) {
            if (null == instance) {
                instance = new GameReserveUpgradeCache();
            }
            return instance;
        }
    }
}
