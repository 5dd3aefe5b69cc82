/*
 * Room DAO for the game space table: a lookup by package name and an upsert keyed on that primary
 * key.
 */
package com.huawei.quickgame.quickmodule.api.module.space

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * gameSpace数据库操作类
 *
 */
@Dao
interface GameSpaceDao {

    /**
     * 根据packageName查询游戏空间
     * @param packageName packageName
     * @return 游戏空间数据实体类
     */
    @Query("SELECT * FROM ${GameSpaceConst.TABLE_NAME_GAME_SPACE} " +
            "WHERE ${GameSpaceConst.COLUMN_NAME_PACKAGE_NAME} = :packageName")
    /**
     * Package name is the primary key, so at most one row matches; returns null when none exists.
     */
    fun getGameSpaceByPackageName(packageName: String): GameSpaceEntity?

    /**
     * 游戏空间数据写入到数据库
     *
     * @param gameSpaceEntity 游戏空间数据实体类
     * @return 写入行的rowId
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdateGameSpaceEntity(gameSpaceEntity: GameSpaceEntity): Long
}
