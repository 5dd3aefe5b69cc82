/*
 * Turns app-level input into history records and passes them to HistoryRepo. A delete maps a
 * bundle name to a package name by adding a fixed prefix. An insert builds an entity from the
 * package info and stamps it with the current account id and the current time, so the newest entry
 * sorts first in per-user queries.
 */
package com.huawei.ascf.common.db.history;

import com.huawei.ascf.common.db.AppDatabase;
import com.huawei.ascf.common.entity.IResult;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.pkg.config.PkgInfo;

import java.util.List;

public class HistoryService {
    private HistoryRepo repo;

    public HistoryService(final AppDatabase database) {
        this.repo = new HistoryRepo(database);
    }

    /**
     * For example, bundle "demo" deletes the row for package "com.atomicservice.demo".
     */
    public void delete(String userId, String bundleName) {
        this.repo.deleteByPkgName(userId, "com.atomicservice." + bundleName);
    }


    public void insertOrUpdate(PkgInfo pkgInfo) {
        // A null PkgInfo is ignored, and nothing is written.
        if (pkgInfo == null) {
            return;
        }
        String userId = AppInstanceManager.getAccountId();
        // Every entry written by this method carries the same fixed atomic type string.
        HistoryEntity entity = new HistoryEntity.Builder(pkgInfo.getPkgName())
                .appName(pkgInfo.getAppName())
                .icon(pkgInfo.getIcon())
                .atomicType("legacy_hos_container")
                .timestamp(System.currentTimeMillis())
                .userId(userId)
                .versionName(pkgInfo.getVersionName()).build();
        this.repo.insertOrUpdate(entity);
    }

    public void query(final String userId, IResult<List<HistoryEntity>> result) {
        this.repo.query(userId, result);
    }

    public void query(IResult<List<HistoryEntity>> result) {
        this.repo.query(result);
    }
}
