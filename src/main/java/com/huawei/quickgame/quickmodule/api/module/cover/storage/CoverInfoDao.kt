/*
 * Room access to the cover table: upsert keyed by package name, single-row lookup, deletion, and
 * listing the rows past the newest hundred by update time.
 */
package com.huawei.quickgame.quickmodule.api.module.cover.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface CoverInfoDao {
    /**
     * A row with the same package name is replaced whole, and the call returns the new row id.
     */
    @Insert(onConflict = androidx.room.OnConflictStrategy.REPLACE)
    fun insertOrUpdateCoverInfo(coverInfoEntity: CoverInfoEntity): Long

    @Query("select * from ${CoverDbConst.TABLE_NAME_COVER} where packageName = :packageName limit 1")
    fun getCoverInfo(packageName: String): CoverInfoEntity?

    @Query("delete from ${CoverDbConst.TABLE_NAME_COVER} where packageName = :packageName")
    fun delCoverInfo(packageName: String): Int

    // Every entry after the 100 most recently updated ones
    @Query("select * from ${CoverDbConst.TABLE_NAME_COVER} order by lastUpdateTime desc limit -1 offset 100")
    fun getObsoleteCoverInfo(): List<CoverInfoEntity>
}
