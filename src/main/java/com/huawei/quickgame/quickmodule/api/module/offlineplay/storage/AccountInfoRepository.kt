/*
 * Reads, writes and deletes account info strings keyed by account type. Each method fetches the
 * account DAO fresh from QuickModuleRoomDatabase.getInstance(context) and returns quietly when
 * that DAO is null. Writes build a whole AccountInfoEntity and rely on the DAO's REPLACE conflict
 * strategy, so a second save for a type overwrites the first.
 */
package com.huawei.quickgame.quickmodule.api.module.offlineplay.storage

import android.content.Context

import com.huawei.fastapp.utils.FastLogUtils
import com.huawei.quickgame.quickmodule.api.module.QuickModuleRoomDatabase

class AccountInfoRepository {
    companion object {
        private const val TAG = "AccountInfoRepository"
    }

    /**
     * 插入或更新账号信息到数据库
     *
     * @param context [Context]
     * @param type [Int] 账号类型
     * @param info [String] 账号信息
     * @return [Boolean]
     */
    fun insertOrUpdateAccountInfoEntity(context: Context, type: Int, info: String): Boolean {
        val accountInfoDao = QuickModuleRoomDatabase.getInstance(context).accountInfoDao
        // A null DAO is logged and treated as a failed write instead of throwing.
        if (accountInfoDao == null) {
            FastLogUtils.wF(TAG, "insertOrUpdateAccountInfoEntity dao is null")
            return false
        }
        val accountInfoEntity = AccountInfoEntity()
        accountInfoEntity.type = type
        accountInfoEntity.info = info
        val index = accountInfoDao.insertOrUpdateAccountInfo(accountInfoEntity)
        // The DAO returns the inserted row id, and only a positive id counts as success.
        return if (index > 0) {
            FastLogUtils.iF(TAG, "add AccountInfoEntity success. type: $type")
            true
        } else {
            FastLogUtils.eF(TAG, "add AccountInfoEntity failed. type: $type")
            false
        }
    }

    /**
     * 从数据库查询账户信息
     *
     * @param context [Context]
     * @param type [Int] 账号类型
     * @return [String] 账号信息
     */
    fun queryAccountInfoEntity(context: Context, type: Int): String? {
        // Gives null both when the DAO is missing and when no row exists for type, so callers
        // cannot tell these apart.
        val accountInfoDao = QuickModuleRoomDatabase.getInstance(context).accountInfoDao ?: return null
        val accountInfoEntity = accountInfoDao.getAccountInfo(type)
        return accountInfoEntity?.info
    }

    /**
     * 从数据库删除指定的账号信息
     *
     * @param context [Context]
     * @param type [Int] 账号类型
     */
    fun delAccountInfoEntity(context: Context, type: Int) {
        val accountInfoDao = QuickModuleRoomDatabase.getInstance(context).accountInfoDao
        if (accountInfoDao == null) {
            FastLogUtils.iF(TAG, "delAccountInfoEntity dao is null")
            return
        }
        // Deleting a type with no stored row changes nothing, and database errors are not caught
        // here.
        accountInfoDao.delAccountInfo(type)
    }
}
