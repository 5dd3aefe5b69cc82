package com.huawei.ascf.common.db.domaincontrol.blacklist;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * DAO层黑名单表操作
 */
@Dao
public interface BlackListDao {
    /**
     * 插入或更新黑名单记录
     *
     * @param domainEntity 实体
     * @return 数据库中记录的id
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertOrUpdate(BlackListEntity domainEntity);

    /**
     * 查询所有的黑名单记录
     * @return 所有黑名单记录
     */
    @Query("SELECT * FROM t_blacklist")
    List<BlackListEntity> query();
}
