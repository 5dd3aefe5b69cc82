/*
 * Wraps the BlackListDao taken from the app database. query hands the full blacklist to a callback
 * through RoomHelper.execute, and syncInsertOrUpdate writes one entity through
 * RoomHelper.safeRoomOperation.
 */
package com.huawei.ascf.common.db.domaincontrol.blacklist;

import com.huawei.ascf.common.db.AppDatabase;
import com.huawei.ascf.common.db.RoomHelper;
import com.huawei.ascf.common.entity.IResult;

import java.util.List;

/**
 * DAO管理器
 */

public class BlackListRepo {
    private final BlackListDao blackListDao;

    public BlackListRepo(AppDatabase database) {
        blackListDao = database.blackListDao();
    }

    /**
     * 查询
     */
    public void query(IResult<List<BlackListEntity>> iResult) {
        // The list reaches the caller through iResult rather than a return value; onResult is
        // called in the same lambda, right after the DAO query.
        RoomHelper.execute(() -> iResult.onResult(blackListDao.query()));
    }

    /**
     * 同步写入黑名单记录
     *
     * @param domainEntity 黑名单实体
     */
    public void syncInsertOrUpdate(BlackListEntity domainEntity) {
        RoomHelper.safeRoomOperation(() -> blackListDao.insertOrUpdate(domainEntity));
    }
}
