/*
 * Turns package information into t_package rows and forwards deletes and queries to PkgRepo. Every
 * method except delete(String) and add first prefixes the given name with "com.atomicservice.", so
 * callers pass the short name.
 */
package com.huawei.ascf.common.db.pkg;

import android.text.TextUtils;

import com.huawei.ascf.common.db.AppDatabase;
import com.huawei.ascf.common.entity.IResult;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.ascf.framework.pkg.manager.PkgManager;

import java.util.List;

public class PkgService {
    private PkgRepo repo;

    public PkgService(AppDatabase database) {
        repo = new PkgRepo(database);
    }

    /**
     * Does nothing when packageInfo is null or pkgName is null or empty.
     */
    public void add(PkgInfo packageInfo, String pkgName) {
        if (packageInfo == null || TextUtils.isEmpty(pkgName)) {
            return;
        }

        // The pkg_name column takes the name from packageInfo, while the pkgName argument becomes
        // sub_pkg_name.
        PkgEntity cachePkg = new PkgEntity.Builder(packageInfo.getPkgName())
            .versionId(packageInfo.getVersionId())
            .versionCode(packageInfo.getVersionCode())
            .subPkgName(pkgName)
            .pkgType(PkgManager.getPkgType(packageInfo))
            .build();
        repo.insert(cachePkg);
    }

    public void delete(String pkgName) {
        // Unlike the other methods, the argument is passed without the prefix.
        repo.deleteById(pkgName);
    }

    public void deleteByPkgType(String pkgName, String pkgType) {
        // For example, "demo" becomes "com.atomicservice.demo". A null argument becomes
        // "com.atomicservice.null" through string concatenation.
        pkgName = "com.atomicservice." + pkgName;
        repo.deleteByPkgType(pkgName, pkgType);
    }

    public void deleteByVersionCode(String pkgName, String pkgType, int vesionCode, IResult<String> result) {
        pkgName = "com.atomicservice." + pkgName;
        repo.deleteByVersionCode(pkgName, pkgType, vesionCode, result);
    }

    public List<PkgEntity> query(String pkgName) {
        pkgName = "com.atomicservice." + pkgName;
        return repo.query(pkgName);
    }

    public void query(String pkgName, IResult<List<PkgEntity>> result) {
        pkgName = "com.atomicservice." + pkgName;
        repo.query(pkgName, result);
    }
}
