/*
 * Stores one player-info string per app ID in a Room table, fetching the DAO from the shared
 * database singleton on every call. Each method returns early when the DAO is missing: insert
 * returns false, delete does nothing, and query returns null. Saving reuses the stored row when
 * one exists and creates a new row otherwise.
 */
package com.huawei.quickgame.quickmodule.api.module.offlineplay.storage

import android.content.Context
import com.alibaba.fastjson.JSONException
import com.huawei.fastapp.utils.FastLogUtils
import com.huawei.quickgame.quickmodule.api.module.QuickModuleRoomDatabase

class PlayerInfoRepository {
    companion object {
        private const val TAG = "PlayerInfoRepository"
    }

    fun insertOrUpdatePlayerInfoEntity(context: Context, appId: String, playerInfo: String): Boolean {
        val dao = QuickModuleRoomDatabase.getInstance(context).playerInfoDao
        if (dao == null) {
            FastLogUtils.wF(TAG, "insertOrUpdatePlayerInfoEntity dao is null")
            return false
        }

        // An existing row is changed in place, so only its playerInfo is replaced and its other
        // fields keep their values. When no row exists, a new entity keyed by appId is built.
        var entity = dao.getPlayerInfo(appId)?.apply {
            this.playerInfo = playerInfo
        } ?: PlayerInfoEntity().apply {
            this.appId = appId
            this.playerInfo = playerInfo
        }

        // Any result above zero counts as success; zero or a negative value makes the method
        // return false.
        return dao.insertOrUpdatePlayerInfo(entity).let {
            if (it > 0) {
                FastLogUtils.iF(TAG, "add PlayerInfoEntity success. appId: $appId")
                true
            } else {
                FastLogUtils.eF(TAG, "add PlayerInfoEntity failed. appId: $appId")
                false
            }
        }
    }

    fun delPlayerInfoEntity(context: Context, appId: String) {
        val dao = QuickModuleRoomDatabase.getInstance(context).playerInfoDao
        if (dao == null) {
            FastLogUtils.iF(TAG, "delPlayerInfoEntity dao is null")
            return
        }
        dao.delPlayerInfo(appId)
    }

    fun queryPlayerInfoEntity(context: Context, appId: String): String? {
        // Null here means either that the DAO is unavailable or that no row exists for the app ID;
        // callers cannot tell these apart.
        val dao = QuickModuleRoomDatabase.getInstance(context).playerInfoDao ?: return null
        return dao.getPlayerInfo(appId)?.run {
            try {
                playerInfo
            } catch (e: JSONException) {
                FastLogUtils.wF(TAG, "parse playerInfo to JSON failed.")
                null
            }
        }
    }
}
