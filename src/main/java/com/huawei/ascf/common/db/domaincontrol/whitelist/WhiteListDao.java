package com.huawei.ascf.common.db.domaincontrol.whitelist;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * DAO层白名单表操作
 *
 */
@Dao
public interface WhiteListDao {
    /**
     * 插入或更新白名单记录
     *
     * @param domainEntity 实体
     * @return 数据库中记录的id
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertOrUpdate(WhiteListEntity domainEntity);

    /**
     * 按appId查询白名单记录
     * @param appIds 应用ID列表
     * @return 匹配的白名单记录
     */
    @Query("SELECT * FROM t_whitelist where appId in (:appIds)")
    List<WhiteListEntity> query(List<String> appIds);
}
