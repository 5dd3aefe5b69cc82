/*
 * Names the Room table and the three columns that hold one cover URL and update time per package.
 */
package com.huawei.quickgame.quickmodule.api.module.cover.storage

interface CoverDbConst {
    companion object {
        const val TABLE_NAME_COVER = "cover_info_db"

        const val COLUMN_NAME_PACKAGE_NAME = "packageName"

        const val COLUMN_NAME_COVER_URL = "coverUrl"

        const val COLUMN_NAME_LAST_UPDATE_TIME = "lastUpdateTime"
    }
}
