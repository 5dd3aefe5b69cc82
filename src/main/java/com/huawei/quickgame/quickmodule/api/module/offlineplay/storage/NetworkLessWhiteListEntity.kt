/*
 * Room row in network_less_white_db that stores one whitelist string per type.
 */
package com.huawei.quickgame.quickmodule.api.module.offlineplay.storage

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "network_less_white_db", indices = [Index(value = ["type"], unique = true)])
class NetworkLessWhiteListEntity {
    /**
     * type is the key, so each type holds one whitelist, which is replaced on save.
     */
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "type")
    var type: Int? = null
    @ColumnInfo(name = "whiteList")
    var whiteList: String? = null
}
