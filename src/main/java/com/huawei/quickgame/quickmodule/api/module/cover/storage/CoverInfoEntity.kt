/*
 * Room row of the cover table, keyed by package name.
 */
package com.huawei.quickgame.quickmodule.api.module.cover.storage

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(tableName = CoverDbConst.TABLE_NAME_COVER, primaryKeys = [CoverDbConst.COLUMN_NAME_PACKAGE_NAME])
class CoverInfoEntity {

    @ColumnInfo(name = CoverDbConst.COLUMN_NAME_PACKAGE_NAME)
    var packageName: String = ""

    @ColumnInfo(name = CoverDbConst.COLUMN_NAME_COVER_URL)
    var coverUrl: String = ""

    /**
     * Defaults to 0 and sets the recency order used to find obsolete rows.
     */
    @ColumnInfo(name = CoverDbConst.COLUMN_NAME_LAST_UPDATE_TIME)
    var lastUpdateTime: Long = 0
}
