/*
 * Wraps VersionDao for callers. Writes and callback-style queries run as lambdas handed to
 * RoomHelper.execute, while the two list-returning queries go through RoomHelper.safeRoomOperation
 * and return its value directly. Callback methods report results by calling IResult.onResult
 * inside the lambda, so the result arrives only when RoomHelper runs that lambda.
 */
package com.huawei.ascf.common.db.version;

import com.huawei.ascf.common.db.AppDatabase;
import com.huawei.ascf.common.db.RoomHelper;
import com.huawei.ascf.common.entity.IResult;

import java.util.List;

/**
 * 版本存储仓库
 */
public class VersionRepo {
    private final VersionDao versionDao;

    /**
     * 构造方法
     *
     * @param appDatabase application数据库
     */
    public VersionRepo(AppDatabase appDatabase) {
        versionDao = appDatabase.versionDao();
    }

    /**
     * 删除数据
     */
    public void deleteById(String versionId) {
        RoomHelper.execute(() -> versionDao.deleteById(versionId));
    }

    /**
     * 删除数据
     */
    public void deleteByPkgName(String pkgName) {
        RoomHelper.execute(() -> versionDao.deleteByPkgName(pkgName));
    }

    /**
     * 删除数据
     */
    public void deleteByPkgType(String pkgName, String pkgType) {
        RoomHelper.execute(() -> versionDao.deleteByPkgType(pkgName, pkgType));
    }

    /**
     * 删除数据
     */
    public void deleteByVersionCode(String pkgName, String pkgType, int versionCode,
                                    IResult<String> res) {
        // Reports the number of deleted rows as a string, for example "0" when no row matched the
        // package, type and code; res is also passed to RoomHelper.execute alongside the lambda.
        RoomHelper.execute(() -> {
            int code = versionDao.deleteByVersionCode(pkgName, pkgType, versionCode);
            res.onResult(String.valueOf(code));
        }, res);
    }

    /**
     * 插入数据
     */
    public void insert(VersionEntity entity) {
        RoomHelper.execute(() -> versionDao.insert(entity));
    }

    /**
     * 查询数据
     */
    public List<VersionEntity> query(String pkgName) {
        return RoomHelper.safeRoomOperation(() -> versionDao.query(pkgName));
    }

    /**
     * 查询数据
     */
    public void query(String pkgName, IResult<List<VersionEntity>> res) {
        RoomHelper.execute(() -> res.onResult(versionDao.query(pkgName)));
    }

    /**
     * 查询数据
     */
    public List<VersionEntity> query(String pkgName, String pkgType) {
        return RoomHelper.safeRoomOperation(() -> versionDao.query(pkgName, pkgType));
    }

    /**
     * 查询数据
     */
    public void queryAll(IResult<List<VersionEntity>> res) {
        RoomHelper.execute(() -> res.onResult(versionDao.queryAll()));
    }

    /**
     * 查询数据
     */
    public void queryByLastStartTime(long time, IResult<List<VersionEntity>> res) {
        // The caller picks the cutoff, and rows with last_start_time strictly below it are
        // returned, whatever period that cutoff represents.
        RoomHelper.execute(() -> res.onResult(versionDao.queryNinetyDaysByLastStartTime(time)));
    }

    /**
     * 查询数据
     */
    public void queryFromLastStartTimeToEndTime(long startTime, long endTime,
                                                IResult<List<VersionEntity>> res) {
        // Both bounds are inclusive because the DAO uses BETWEEN.
        RoomHelper.execute(() ->
                res.onResult(versionDao.queryThirtyDaysByLastStartTime(startTime, endTime)));
    }

    /**
     * 更新数据
     */
    public void update(VersionEntity entity) {
        // Room's @Update matches the row by the entity's primary key id, so the entity needs the
        // id that was read back from the database.
        RoomHelper.execute(() -> versionDao.update(entity));
    }

    /**
     * 更新数据
     */
    public void updateInstallStatus(String versionId, int status) {
        RoomHelper.execute(() -> versionDao.updateInstallStatus(versionId, status));
    }

    /**
     * 更新数据
     */
    public void updateLastStartTime(String pkgName, String pkgType, int versionCode) {
        RoomHelper.execute(() -> {
            // The timestamp is read when the lambda runs, not when this method is called, and is
            // written to every row that matches the package, type and code.
            long currentTime = System.currentTimeMillis();
            versionDao.updateLastStartTime(pkgName, pkgType, versionCode, currentTime);
        });
    }
}
