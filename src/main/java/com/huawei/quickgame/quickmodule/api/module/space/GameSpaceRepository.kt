/*
 * Saves and reads one game space record per package name through the DAO from
 * QuickModuleRoomDatabase. Saving looks up any existing row, sets its time and data, and upserts
 * it, returning whether a positive rowId came back; the queries return one field or null. Each
 * call fetches the DAO again and gives false or null when it is missing.
 */
package com.huawei.quickgame.quickmodule.api.module.space

import android.content.Context
import com.huawei.fastapp.utils.FastLogUtils
import com.huawei.quickgame.quickmodule.api.module.QuickModuleRoomDatabase

/**
 * gameSpace-游戏空间-数据操作仓库
 *
 */
class GameSpaceRepository {

    companion object {
        private const val TAG = "GameSpaceRepository"
    }

    /**
     * 保存游戏空间。
     *
     * @param packageName packageName
     * @param updateTime 更新时间
     * @param gameSpace 游戏空间
     * @return true：代表保存成功，false代表保存失败
     */
    fun insertOrUpdateGameSpaceEntity(context: Context, packageName: String, updateTime: Long, gameSpace: String): Boolean {
        val dao = QuickModuleRoomDatabase.getInstance(context).getGameSpaceDao()
        if (dao == null) {
            FastLogUtils.wF(TAG, "insertOrUpdatePlayerInfoEntity dao is null")
            return false
        }
        // Both branches end with an entity holding the given package name, time and data; REPLACE
        // then overwrites any row with that key.
        var entity = dao.getGameSpaceByPackageName(packageName)
        if (entity != null) {
            entity.updateTime = updateTime
            entity.gameSpace = gameSpace
        } else {
            entity = GameSpaceEntity()
            entity.packageName = packageName
            entity.updateTime = updateTime
            entity.gameSpace = gameSpace
        }
        val result = dao.insertOrUpdateGameSpaceEntity(entity)
        // Room returns the written rowId; a value of zero or less is treated as a failed write.
        if (result > 0) {
            FastLogUtils.iF(TAG, "add GameSpaceEntity success. packageName: $packageName")
            return true
        } else {
            FastLogUtils.eF(TAG, "add GameSpaceEntity failed. packageName: $packageName")
            return false
        }
    }

    /**
     * 获取游戏空间
     *
     * @param packageName packageName
     * @return 游戏空间
     */
    fun queryGameSpace(context: Context, packageName: String): String? {
        val dao = QuickModuleRoomDatabase.getInstance(context).getGameSpaceDao()
        if (dao == null) {
            return null
        }
        val entity = dao.getGameSpaceByPackageName(packageName)
        // Null means either no DAO or no row for this package; callers cannot tell which.
        return if (entity != null) entity.gameSpace else null
    }

    /**
     * 获取游戏空间更新时间
     *
     * @param packageName packageName
     * @return 更新时间 long
     */
    fun queryGameSpaceUpdateTime(context: Context, packageName: String): Long? {
        val dao = QuickModuleRoomDatabase.getInstance(context).getGameSpaceDao()
        if (dao == null) {
            return null
        }
        val entity = dao.getGameSpaceByPackageName(packageName)
        return if (entity != null) entity.updateTime else null
    }
}
