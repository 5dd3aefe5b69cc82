/*
 * Entry point for protocol records. It turns a bare package name into the stored pkg_name by
 * prepending "com.atomicservice." and forwards the call to ProtocolRepo. Some methods take the
 * user id from the caller, while others read the current account through
 * AppInstanceManager.getAccountId. sign builds a new record stamped with the current time and
 * inserts it, and updateProtocolUrl changes existing rows in place.
 */
package com.huawei.ascf.common.db.protocol;

import com.huawei.ascf.common.db.AppDatabase;
import com.huawei.ascf.common.entity.IResult;
import com.huawei.ascf.framework.app.AppInstanceManager;

import java.util.List;

/**
 * 对外接口
 */
public class ProtocolService {
    private ProtocolRepo repo;

    public ProtocolService(AppDatabase appDatabase) {
        repo = new ProtocolRepo(appDatabase);
    }

    private ProtocolEntity createProtocolEntity(String pkgName, String userId, String deviceId, String protocolUrl,
        String pkgType,
        int protocolVersion, String pkgVersion, int signResult) {
        return new ProtocolEntity.Builder(getPrefixedAppId(pkgName))
                .userId(userId)
                .deviceId(deviceId)
                .pkgType(pkgType)
                .protocolUrl(protocolUrl)
                .protocolVersion(protocolVersion)
                .pkgVersion(pkgVersion)
                .signResult(signResult)
                .signTime(System.currentTimeMillis())
                .build();
    }

    /**
     * For example, pkgName "demo" is stored and matched as "com.atomicservice.demo"; Java string
     * concatenation turns a null pkgName into the prefix followed by "null".
     */
    private String getPrefixedAppId(String pkgName) {
        return "com.atomicservice." + pkgName;
    }

    private String getUserId() {
        return AppInstanceManager.getAccountId();
    }

    public void delete(String userId, String pkgName) {
        repo.delete(userId, getPrefixedAppId(pkgName));
    }

    /**
     * Uses the current account as user_id and the prefixed package name.
     */
    public void deleteByAppIdAndPkgNameAndPkgType(String pkgName, String pkgType) {
        repo.deleteByPkgNameAndPkgType(getUserId(), getPrefixedAppId(pkgName), pkgType);
    }

    /**
     * Unlike the other methods, this passes pkgName as given, without the prefix, and it matches
     * rows of every user.
     */
    public void deleteByPkgNameAndPkgType(String pkgName, String pkgType) {
        repo.deleteByPkgNameAndPkgType(pkgName, pkgType);
    }

    public void query(String userId, String pkgName, IResult<List<ProtocolEntity>> result) {
        repo.query(userId, getPrefixedAppId(pkgName), result);
    }

    /**
     * Each call inserts a new row instead of updating one, so signing the same package repeatedly
     * leaves several rows, and the sorted query returns the newest first.
     */
    public void sign(String pkgName, String userId, String deviceId, String protocolUrl, String pkgType,
        int protocolVersion,
        String pkgVersion, int signResult) {
        ProtocolEntity ptlEntity =
                createProtocolEntity(pkgName, userId, deviceId, protocolUrl, pkgType, protocolVersion, pkgVersion,
                        signResult);
        repo.insert(ptlEntity);
    }

    /**
     * Matches on the current account instead of a user id from the caller.
     */
    public void updateProtocolUrl(String pkgName, String deviceId, String pkgType,
        String protocolUrl, int protocolVersion, String pkgVersion) {
        repo.updateProtocolUrl(getUserId(), deviceId, getPrefixedAppId(pkgName), pkgType, protocolUrl, protocolVersion,
                pkgVersion);
    }

    public void query(String userId, String pkgName, String pkgType, IResult<List<ProtocolEntity>> result) {
        repo.query(userId, getPrefixedAppId(pkgName), pkgType, result);
    }
}
