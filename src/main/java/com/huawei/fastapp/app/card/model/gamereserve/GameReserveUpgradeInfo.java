/*
 * Reuses the upgrade record's fields but reports its own table name through getDefaultTableName,
 * GameReserveUpgradeInfo instead of the parent's.
 */
package com.huawei.fastapp.app.card.model.gamereserve;

import com.huawei.appgallery.foundation.application.pkgmanage.model.update.ApkUpgradeInfo;

/**
 * Game upgrade information
 */
public class GameReserveUpgradeInfo extends ApkUpgradeInfo {
    /**
     * TABLE_NAME
     */
    public static final String TABLE_NAME = "GameReserveUpgradeInfo";
    /**
     * A fixed serial version, so serialization does not rely on a computed default.
     */
    private static final long serialVersionUID = -4903588625608951968L;

    /**
     * getDefaultTableName
     */
    @Override
    public String getDefaultTableName() {
        return TABLE_NAME;
    }
}
