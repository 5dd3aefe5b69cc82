package com.huawei.quickgame.quickmodule.api.module.offlineplay.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * appId is the primary key, so the select returns at most one row and REPLACE overwrites that
 * app's row. Deleting an unknown appId does nothing.
 */
@Dao
interface OfflineReportInfoDao {
    /**
     * 从数据库获得离线上报信息
     *
     * @param appId [String] 应用ID
     * @return 返回该应用存储的离线上报数据
     */
    @Query("select * from offline_report_info_db where appId = :appId")
    fun getReportInfo(appId: String): OfflineReportInfoEntity?

    /**
     * 插入或者更新离线上报信息数据
     *
     * @param playerInfoEntity 需要插入的离线上报信息
     * @return 成功返回插入行的rowId
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdateReportInfo(playerInfoEntity: OfflineReportInfoEntity): Long

    /**
     * 从数据库删除某个应用的离线上报数据
     *
     * @param appId [String] 应用ID
     */
    @Query("delete from offline_report_info_db where appId = :appId")
    fun deleteReportInfo(appId: String)
}
