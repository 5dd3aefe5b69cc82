/*
 * Wraps the DAO so that each operation runs as a task handed to RoomHelper.execute instead of
 * directly on the caller. The writes return nothing, and the two reads deliver their lists through
 * the IResult callback from inside that task, so callers must not expect a result at the moment
 * query returns.
 */
package com.huawei.ascf.common.db.history;

import com.huawei.ascf.common.db.AppDatabase;
import com.huawei.ascf.common.db.RoomHelper;
import com.huawei.ascf.common.entity.IResult;

import java.util.List;

public class HistoryRepo {
    private final HistoryDao historyDao;

    public HistoryRepo(final AppDatabase database) {
        this.historyDao = database.historyDao();
    }

    public void deleteByPkgName(final String userId, final String pkgName) {
        RoomHelper.execute(() -> this.historyDao.deleteByPkgName(userId, pkgName));
    }

    public void insertOrUpdate(HistoryEntity entity) {
        RoomHelper.execute(() -> this.historyDao.insertOrUpdate(entity));
    }

    public void query(final String userId, final IResult<List<HistoryEntity>> result) {
        RoomHelper.execute(() -> result.onResult(this.historyDao.query(userId)));
    }

    public void query(final IResult<List<HistoryEntity>> result) {
        RoomHelper.execute(() -> result.onResult(this.historyDao.query()));
    }
}
