/*
 * Room DAO for the no-network whitelist table: looks up at most one row by type, and inserts with
 * REPLACE so a new row for an existing type overwrites the old one.
 */
package com.huawei.quickgame.quickmodule.api.module.offlineplay.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface NetworkLessWhiteListDao {
    /**
    * 获得无网络白名单信息
    *
    * @param type [Int] 类型
    * @return [NetworkLessWhiteListEntity] 白名单信息
    */
    @Query("select * from network_less_white_db where type = :type limit 1")
    fun getNetworkLessWhiteList(type: Int): NetworkLessWhiteListEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdateNetworkLessWhiteList(networkLessWhiteList: NetworkLessWhiteListEntity): Long
}
