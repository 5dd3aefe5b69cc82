/*
 * Room row in account_info_db that maps one account type to one info string.
 */
package com.huawei.quickgame.quickmodule.api.module.offlineplay.storage

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "account_info_db", indices = [Index(value = ["type"], unique = true)])
class AccountInfoEntity {
    /**
     * Keyed by type, so saving the same type again replaces its row.
     */
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "type")
    var type: Int? = null
    @ColumnInfo(name = "info")
    var info: String? = null
}
