/*
 * Wraps ProtocolDao so that every operation is handed to RoomHelper.execute as a lambda instead of
 * calling the DAO directly. Write methods discard the row counts and ids the DAO returns, and the
 * query methods deliver their lists through an IResult callback instead of a return value.
 */
package com.huawei.ascf.common.db.protocol;

import com.huawei.ascf.common.db.AppDatabase;
import com.huawei.ascf.common.db.RoomHelper;
import com.huawei.ascf.common.entity.IResult;

import java.util.List;

/**
 * 签约表存储
 */
public class ProtocolRepo {
    private final ProtocolDao protocolDao;

    public ProtocolRepo(AppDatabase appDatabase) {
        protocolDao = appDatabase.protocolDao();
    }

    /**
     * Deletes by user_id and pkg_name through the DAO's deleteById.
     */
    public void delete(String userId, String pkgName) {
        RoomHelper.execute(() -> protocolDao.deleteById(userId, pkgName));
    }

    /**
     * Limited to one user; the two-argument overload below removes the package type for every
     * user.
     */
    public void deleteByPkgNameAndPkgType(String id, String appId, String pkgType) {
        RoomHelper.execute(() -> protocolDao.deleteByPkgNameAndPkgType(id, appId, pkgType));
    }

    public void insert(ProtocolEntity item) {
        RoomHelper.execute(() -> protocolDao.insert(item));
    }

    /**
     * The DAO query still runs when result is null, and only the callback is skipped; an empty
     * match reaches the callback as an empty list.
     */
    public void query(String id, String appId, IResult<List<ProtocolEntity>> result) {
        RoomHelper.execute(() -> {
            List<ProtocolEntity> itemList = protocolDao.query(id, appId);
            if (result != null) {
                result.onResult(itemList);
            }
        });
    }

    public void updateProtocolUrl(String userId, String deviceId, String pkgName, String pkgType, String protocolUrl,
        int protocolVersion, String pkgVersion) {
        RoomHelper.execute(() -> protocolDao.updateProtocolUrl(userId, deviceId, pkgName, pkgType, protocolUrl,
                protocolVersion, pkgVersion));
    }

    public void deleteByPkgNameAndPkgType(String appName, String pkgType) {
        RoomHelper.execute(() -> protocolDao.deleteByPkgNameAndPkgType(appName, pkgType));
    }

    /**
     * Delivers rows newest first, because the DAO query orders by sign_time descending.
     */
    public void query(String userId, String appName, String pkgType, IResult<List<ProtocolEntity>> result) {
        RoomHelper.execute(() -> {
            List<ProtocolEntity> itemList = protocolDao.query(userId, appName, pkgType);
            if (result != null) {
                result.onResult(itemList);
            }
        });
    }
}
