package com.huawei.quickgame.quickmodule.api.module.space

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 游戏空间数据实体类
 */
@Entity(tableName = GameSpaceConst.TABLE_NAME_GAME_SPACE)
class GameSpaceEntity {

    /**
     * 更新时间
     */
    @ColumnInfo(name = GameSpaceConst.COLUMN_NAME_UPDATE_TIME)
    var updateTime: Long = 0L

    /**
     * packageName
     */
    @PrimaryKey
    @ColumnInfo(name = GameSpaceConst.COLUMN_NAME_PACKAGE_NAME)
    var packageName: String = ""

    /**
     * 游戏空间数据
     */
    @ColumnInfo(name = GameSpaceConst.COLUMN_NAME_GAME_SPACE)
    var gameSpace: String = ""

}
