/*
 * Holds the Room table name and three column names used by the entity annotations and DAO query.
 */
package com.huawei.quickgame.quickmodule.api.module.space

interface GameSpaceConst {
    companion object {
        const val TABLE_NAME_GAME_SPACE = "game_space_db"
        const val COLUMN_NAME_PACKAGE_NAME = "packageName"
        const val COLUMN_NAME_UPDATE_TIME = "updateTime"
        const val COLUMN_NAME_GAME_SPACE = "gameSpace"
    }
}
