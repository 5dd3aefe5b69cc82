/*
 * Room access to the client property table: batch upsert, lookup by property key, and deletion by
 * key.
 */
package com.huawei.quickgame.quickmodule.api.module.property

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ClientPropertyDao {

    /**
     * Returns one row id per entity in list order, and an existing key is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdateClientProperty(entities: List<ClientPropertyEntity>) : List<Long>

    @Query("select * from ${ClientPropertyDbConst.TABLE_NAME_PROPERTY} where ${ClientPropertyDbConst.COLUMN_NAME_CLIENT_PROPERTY} = :clientProperty")
    fun getClientProperty(clientProperty: String): ClientPropertyEntity?

    @Query("delete from ${ClientPropertyDbConst.TABLE_NAME_PROPERTY} where ${ClientPropertyDbConst.COLUMN_NAME_CLIENT_PROPERTY} = :type")
    fun delClientProperty(type: String)
}
