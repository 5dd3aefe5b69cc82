/*
 * Room row in player_info_db that holds one player info string per app.
 */
package com.huawei.quickgame.quickmodule.api.module.offlineplay.storage

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "player_info_db", indices = [Index(value = ["app_id"], unique = true)])
class PlayerInfoEntity {
    /**
     * An id of 0 lets Room generate it, so replacing a row for the same app_id assigns a new ID.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "ID")
    var id = 0
    @ColumnInfo(name = "app_id")
    var appId: String? = null
    @ColumnInfo(name = "player_info")
    var playerInfo: String? = null
}
