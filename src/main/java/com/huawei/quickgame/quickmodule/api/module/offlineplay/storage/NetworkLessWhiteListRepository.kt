/*
 * Saves and reads no-network whitelist strings per type through the Room whitelist DAO. Batch
 * saves write each (type, whitelist) pair with a separate REPLACE insert. Reads return the stored
 * string for one type.
 */
package com.huawei.quickgame.quickmodule.api.module.offlineplay.storage

import android.content.Context

import com.huawei.fastapp.utils.FastLogUtils
import com.huawei.quickgame.quickmodule.api.module.QuickModuleRoomDatabase

class NetworkLessWhiteListRepository {
    companion object {
        private const val TAG = "NetworkLessWhiteListRepository"
    }

    /**
     * Returns false when the DAO is null or the returned row id is not positive. A null whiteList
     * is stored as it is.
     */
    private fun insertOrUpdateWhiteListEntity(context: Context, type: Int, whiteList: String?): Boolean {
        val networkLessWhiteDao = QuickModuleRoomDatabase.getInstance(context).networkLessWhiteDao
        if (networkLessWhiteDao == null) {
            FastLogUtils.wF(TAG, "insertOrUpdateWhiteListEntity dao is null")
            return false
        }
        val networkLessWhiteList = NetworkLessWhiteListEntity()
        networkLessWhiteList.type = type
        networkLessWhiteList.whiteList = whiteList
        val index = networkLessWhiteDao.insertOrUpdateNetworkLessWhiteList(networkLessWhiteList)
        return if (index > 0) {
            FastLogUtils.iF(TAG, "add networkLessWhiteList success. type: $type")
            true
        } else {
            FastLogUtils.eF(TAG, "add networkLessWhiteList failed. type: $type")
            false
        }
    }

    /**
     * 插入或更新列表到数据库
     *
     * @param context [Context]
     * @param batchData [List] 白名单列表
     */
    fun insertOrUpdateWhiteListEntities(context: Context, batchData: List<Pair<Int, String?>>) {
        FastLogUtils.iF(TAG, "insertOrUpdateWhiteListEntities")
        // Pairs are written one at a time in list order. A failed write is only logged and the
        // loop goes on, so a type repeated in the list ends with its last value.
        for (element in batchData) {
            insertOrUpdateWhiteListEntity(context, element.first, element.second)
        }
    }

    /**
     * Returns null when the DAO is missing, when no row exists, or when the row's whitelist is
     * null.
     */
    fun queryWhiteListEntity(context: Context, type: Int): String? {
        val networkLessWhiteDao = QuickModuleRoomDatabase.getInstance(context).networkLessWhiteDao ?: return null
        val whiteListEntity = networkLessWhiteDao.getNetworkLessWhiteList(type)
        return whiteListEntity?.whiteList
    }
}
