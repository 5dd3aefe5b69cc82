package com.huawei.quickgame.quickmodule.api.module.offlineplay.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * app_id has a unique index. A REPLACE insert with an existing appId therefore deletes the old row
 * and writes a new one. Because the new row's ID is generated, the ID changes, and the insert
 * returns that new ID.
 */
@Dao
interface PlayerInfoDao {
    /**
     * 从数据库获得角色信息
     *
     * @param appId [String] 应用ID
     * @return 返回该角色信息
     */
    @Query("select * from player_info_db where app_id = :appId limit 1")
    fun getPlayerInfo(appId: String): PlayerInfoEntity?

    /**
     * 插入或者更新角色信息数据
     *
     * @param playerInfoEntity 需要插入的角色信息
     * @return 成功返回对应数据主键
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdatePlayerInfo(playerInfoEntity: PlayerInfoEntity): Long

    /**
     * 删除角色信息数据
     *
     * @param appId [String] 应用ID
     */
    @Query("delete from player_info_db where app_id = :appId")
    fun delPlayerInfo(appId: String)
}
