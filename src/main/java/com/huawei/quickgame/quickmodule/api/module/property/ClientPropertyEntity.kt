/*
 * Room row of the client property table, holding one string value per property key.
 */
package com.huawei.quickgame.quickmodule.api.module.property

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = ClientPropertyDbConst.TABLE_NAME_PROPERTY)
class ClientPropertyEntity {

    /**
     * The key is supplied by the caller and not generated; if it is never set, it stays empty.
     */
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = ClientPropertyDbConst.COLUMN_NAME_CLIENT_PROPERTY)
    var client_property: String = ""

    @ColumnInfo(name = ClientPropertyDbConst.COLUMN_NAME_VALUE)
    var itemValue: String = ""
}
