/*
 * Wraps PkgDao so each write and the callback query are handed to RoomHelper.execute as a lambda.
 * Results of those calls reach the caller only through IResult callbacks. The one query that
 * returns directly goes through RoomHelper.safeRoomOperation.
 */
package com.huawei.ascf.common.db.pkg;

import com.huawei.ascf.common.db.AppDatabase;
import com.huawei.ascf.common.db.RoomHelper;
import com.huawei.ascf.common.entity.IResult;

import java.util.List;

public class PkgRepo {

    private final PkgDao pkgDao;

    public PkgRepo(AppDatabase db) {
        pkgDao = db.pkgDao();
    }

    /**
     * The argument is forwarded as the row id for DAO.deleteById.
     */
    public void deleteById(String pkgName) {
        RoomHelper.execute(() -> pkgDao.deleteById(pkgName));
    }

    public void deleteByPkgType(String pkgName, String pkgType) {
        RoomHelper.execute(() -> pkgDao.deleteByPkgType(pkgName, pkgType));
    }

    public void deleteByVersionCode(String pkgName, String pkgType, int version, IResult<String> result) {
        // The deleted-row count is sent as text, e.g. 2 rows gives "2". result is also handed to
        // execute alongside the task.
        RoomHelper.execute(() -> result.onResult(String.valueOf(pkgDao.deleteByVersionCode(pkgName, pkgType, version))), result);
    }
    public void insert(PkgEntity cachePkg) {
        RoomHelper.execute(() -> pkgDao.insert(cachePkg));
    }

    public List<PkgEntity> query(String pkgName) {
        // Returns whatever safeRoomOperation yields for the DAO query.
        return RoomHelper.safeRoomOperation(() -> pkgDao.query(pkgName));
    }

    public void query(String pkgName, IResult<List<PkgEntity>> callback) {
        RoomHelper.execute(() -> callback.onResult(pkgDao.query(pkgName)));
    }
}
