/*
 * Stores, reads and deletes one offline report string per app id through the Room report DAO.
 * Query and save catch any exception from the DAO and turn it into an empty string or false, while
 * delete lets exceptions through. Saving reads the current row first, sets its report text and
 * writes it back with the DAO's REPLACE strategy, so each app keeps only its latest report.
 */
package com.huawei.quickgame.quickmodule.api.module.offlineplay.storage

import android.content.Context

import com.huawei.fastapp.utils.FastLogUtils
import com.huawei.quickgame.quickmodule.api.module.QuickModuleRoomDatabase

class OfflineReportInfoRepository {
    companion object {
        private const val TAG = "OfflineReportInfoRepository"
    }

    /**
     * 从数据库查询离线上报信息
     *
     * @param context [Context]
     * @param appId [String]
     * @return [String] 返回该应用存储的离线上报数据
     */
    fun queryReportInfoEntity(context: Context, appId: String): String? {
        val offlineReportInfoDao = QuickModuleRoomDatabase.getInstance(context).offlineReportInfoDao
        if (offlineReportInfoDao == null) {
            FastLogUtils.wF(TAG, "queryReportInfoEntity dao is null")
            // A missing DAO yields an empty string rather than null.
            return ""
        }
        try {
            val offlineReportInfo = offlineReportInfoDao.getReportInfo(appId)
            // A missing row also gives an empty string, but a stored row whose reportInfo is null
            // gives null.
            return if (offlineReportInfo != null) offlineReportInfo.reportInfo else ""
        } catch (e: Exception) {
            FastLogUtils.wF(TAG, "add report info failed")
            return ""
        }
    }

    /**
     * 插入或更新上报信息到数据库
     *
     * @param context [Context]
     * @param appId [String] 应用ID
     * @param newReportInfo [String] 需要新增或更新的上报信息
     */
    fun insertOrUpdateReportInfoEntity(context: Context, appId: String, newReportInfo: String): Boolean {
        val offlineReportInfoDao = QuickModuleRoomDatabase.getInstance(context).offlineReportInfoDao
        if (offlineReportInfoDao == null) {
            FastLogUtils.wF(TAG, "insertOrUpdateReportInfoEntity dao is null")
            return false
        }
        try {
            var offlineReportInfo = offlineReportInfoDao.getReportInfo(appId)
            // Both branches end with an entity for appId carrying newReportInfo. Because
            // reportInfo is the only other column, the REPLACE write stores the same row either
            // way.
            if (offlineReportInfo == null) {
                offlineReportInfo = OfflineReportInfoEntity(appId)
                offlineReportInfo.reportInfo = newReportInfo
            } else {
                offlineReportInfo.reportInfo = newReportInfo
            }
            val index = offlineReportInfoDao.insertOrUpdateReportInfo(offlineReportInfo)
            // Only a positive row id from the insert counts as success.
            return if (index > 0) {
                FastLogUtils.iF(TAG, "add report info entity success. appId: $appId")
                true
            } else {
                FastLogUtils.eF(TAG, "add report info entity failed. appId: $appId")
                false
            }
        } catch (e: Exception) {
            FastLogUtils.wF(TAG, "add report info failed")
            return false
        }
    }

    /**
     * 删除某个应用存储的离线上报数据
     *
     * @param context [Context]
     * @param appId [String] 应用ID
     */
    fun deleteReportInfo(context: Context, appId: String) {
        val offlineReportInfoDao = QuickModuleRoomDatabase.getInstance(context).offlineReportInfoDao
        if (offlineReportInfoDao == null) {
            FastLogUtils.iF(TAG, "delete report info dao is null")
            return
        }
        // There is no try block here, so a database exception reaches the caller.
        offlineReportInfoDao.deleteReportInfo(appId)
    }
}
