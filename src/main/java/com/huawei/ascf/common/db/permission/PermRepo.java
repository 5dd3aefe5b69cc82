/*
 * Wraps the permission DAO from the database and runs most reads and writes through
 * RoomHelper.execute, passing query results to IResult callbacks from inside that task. Deletes
 * clear the permission table and the history table together. One query overload returns its list
 * directly to the caller, while the other delivers the same list through a callback.
 */
package com.huawei.ascf.common.db.permission;

import com.huawei.ascf.common.db.AppDatabase;
import com.huawei.ascf.common.db.RoomHelper;
import com.huawei.ascf.common.entity.IResult;

import java.util.Calendar;
import java.util.List;

/**
 * permission repo
 */
public class PermRepo {
    private final PermDao permDao;

    public PermRepo(AppDatabase appDatabase) {
        this.permDao = appDatabase.permDao();
    }

    /**
     * Removes the permission rows first and then the history rows for the same user and app, all
     * in one task.
     */
    public void deleteByAppId(String userId, String appId) {
        RoomHelper.execute(() -> {
            permDao.deleteByAppId(userId, appId);
            permDao.deleteHistoryByAppId(userId, appId);
        });
    }

    public void deleteByPkgName(String pkgName) {
        RoomHelper.execute(() -> {
            permDao.deleteByPkgName(pkgName);
            permDao.deleteHistoryByPkgName(pkgName);
        });
    }

    public void insert(PermEntity entity) {
        RoomHelper.execute(() -> {
            permDao.insert(entity);
        });
    }

    /**
     * Calls the DAO directly without RoomHelper.execute, so it runs on whatever thread calls it.
     */
    public List<PermEntity> query(String userId, String appId) {
        return permDao.query(userId, appId);
    }

    public void queryAllByUserId(String userId, IResult<List<PermEntity>> callback) {
        RoomHelper.execute(() -> {
            callback.onResult(permDao.queryAllByUserId(userId));
        });
    }

    public void queryOne(String userId, String appId, String permission, IResult<PermEntity> callback) {
        RoomHelper.execute(() -> {
            callback.onResult(permDao.queryOne(userId, appId, permission));
        });
    }

    public void queryPerHistory(
        String userId, String appId, IResult<List<PermHistoryEntity>> callback) {
        // The cutoff is fixed when this method is called, not when the task runs. For example, a
        // call at noon on the 10th asks for history after noon on the 3rd.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        RoomHelper.execute(() -> {
            callback.onResult(
                permDao.queryPerHistory(userId, appId, calendar.getTimeInMillis()));
        });
    }

    public void updateByApplyResult(
        String userId, String appId, String permission, String applyResult) {
        RoomHelper.execute(() -> {
            permDao.updateByApplyResult(userId, appId, permission, applyResult);
        });
    }

    public void insert(PermHistoryEntity permHistoryEntity) {
        RoomHelper.execute(() -> {
            permDao.insert(permHistoryEntity);
        });
    }

    public void query(String userId, String appId, IResult<List<PermEntity>> callback) {
        RoomHelper.execute(() -> {
            callback.onResult(permDao.query(userId, appId));
        });
    }
}
