package com.huawei.quickgame.quickmodule.api.module.offlineplay.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * The insert uses REPLACE, so an existing row with the same type is deleted and the new one is
 * written. The insert returns the rowid, or -1 when nothing was written. Deleting a type with no
 * row does nothing.
 */
@Dao
interface AccountInfoDao {
    /**
     * 获得账号信息
     *
     * @param type [Int] 账号类型
     * @return [AccountInfoEntity] 账号信息
     */
    @Query("select * from account_info_db where type = :type limit 1")
    fun getAccountInfo(type: Int): AccountInfoEntity?

    /**
     * 通过账号类型插入或者更新账号信息数据
     *
     * @param accountInfoEntity [AccountInfoEntity] 账号信息实体
     * @return 成功返回对应数据主键
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdateAccountInfo(accountInfoEntity: AccountInfoEntity): Long

    /**
     * 删除账号信息数据
     *
     * @param type [Int] 账号类型
     */
    @Query("delete from account_info_db where type = :type")
    fun delAccountInfo(type: Int)
}
