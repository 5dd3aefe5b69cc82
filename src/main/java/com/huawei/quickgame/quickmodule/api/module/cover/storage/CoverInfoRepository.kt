/*
 * Wraps the cover DAO, fetching it from the database singleton on each call and turning a missing
 * DAO into false, null or an empty list. Row ids and deleted-row counts become booleans. Only
 * queryObsoleteCoverInfo catches exceptions; the other methods let database errors reach the
 * caller.
 */
package com.huawei.quickgame.quickmodule.api.module.cover.storage

import android.content.Context
import com.huawei.fastapp.utils.FastLogUtils
import com.huawei.quickgame.quickmodule.api.module.QuickModuleRoomDatabase

class CoverInfoRepository {
    companion object {
        private const val TAG: String = "CoverInfoRepository"
    }

    fun insertOrUpdateCoverInfoEntity(context: Context, packageName: String, coverUrl: String, lastUpdateTime: Long): Boolean {
        val dao = QuickModuleRoomDatabase.getInstance(context).getCoverInfoDao()
        if (dao == null) {
            FastLogUtils.wF(TAG, "insertOrUpdateCoverInfoEntity dao is null")
            return false
        }
        val entity = CoverInfoEntity()
        entity.packageName = packageName
        entity.coverUrl = coverUrl
        entity.lastUpdateTime = lastUpdateTime
        // The new row id must be positive to count as stored; because of REPLACE, an existing
        // entry for the package is overwritten rather than rejected.
        if (dao.insertOrUpdateCoverInfo(entity) > 0) {
            FastLogUtils.iF(TAG, "add CoverInfoEntity success.")
            return true
        } else {
            FastLogUtils.eF(TAG, "add CoverInfoEntity failed.")
        }
        return false
    }

    /**
     * Returns null when the DAO is missing, false when no row matched the package, and true when
     * one was removed.
     */
    fun deleteCoverInfo(context: Context, packageName: String): Boolean? {
        val dao = QuickModuleRoomDatabase.getInstance(context).getCoverInfoDao() ?: return null
        if (dao.delCoverInfo(packageName) > 0) {
            FastLogUtils.iF(TAG, "deleteCoverInfo success.")
            return true
        } else {
            FastLogUtils.eF(TAG, "deleteCoverInfo failed.")
        }
        return false
    }

    fun queryCoverUrl(context: Context, packageName: String): String? {
        val dao = QuickModuleRoomDatabase.getInstance(context).getCoverInfoDao() ?: return null
        // Null covers both a missing DAO and a package with no row.
        return dao.getCoverInfo(packageName)?.coverUrl
    }

    fun queryObsoleteCoverInfo(context: Context): List<CoverInfoEntity> {
        try {
            val dao = QuickModuleRoomDatabase.getInstance(context).getCoverInfoDao() ?: return emptyList()
            return dao.getObsoleteCoverInfo()
        } catch (e: Exception) {
            FastLogUtils.eF(TAG, "queryObsoleteCoverInfo error ." + e.message)
        }
        return emptyList()
    }
}
