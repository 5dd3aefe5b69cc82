/*
 * Wraps the WhiteListDao taken from the app database and runs both its insert and its appId lookup
 * through RoomHelper.execute.
 */
package com.huawei.ascf.common.db.domaincontrol.whitelist;

import com.huawei.ascf.common.db.AppDatabase;
import com.huawei.ascf.common.db.RoomHelper;
import com.huawei.ascf.common.entity.IResult;

import java.util.List;

/**
 * DAO管理器
 *
 */

public class WhiteListRepo {
    private final WhiteListDao whiteListDao;

    public WhiteListRepo(AppDatabase database) {
        whiteListDao = database.whiteListDao();
    }

    /**
     * The row id returned by the DAO is dropped here, so callers cannot learn the generated id
     * from this method.
     */
    public void insertOrUpdate(WhiteListEntity whiteListEntity){
        RoomHelper.execute(()-> whiteListDao.insertOrUpdate(whiteListEntity));
    }

    /**
     * 查询
     */
    public void query(List<String> appIds, IResult<List<WhiteListEntity>> iResult) {
        // The matching records go to iResult instead of being returned.
        RoomHelper.execute(() -> iResult.onResult(whiteListDao.query(appIds)));
    }
}
