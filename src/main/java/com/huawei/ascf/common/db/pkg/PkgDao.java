/*
 * Room data access for rows of t_package, which are deleted by id or by package name and type,
 * optionally with a version code. Each delete returns the count of rows removed, and query lists a
 * name's rows, highest version code first.
 */
package com.huawei.ascf.common.db.pkg;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface PkgDao {
    @Query("DELETE FROM t_package WHERE id = :pkgId")
    int deleteById(String pkgId);

    @Query("DELETE FROM t_package WHERE pkg_name = :pkgName and pkg_type = :pkgType")
    int deleteByPkgType(String pkgName, String pkgType);

    @Query("DELETE FROM t_package WHERE pkg_name = :pkgName and pkg_type = :pkgType and version_code = :version")
    int deleteByVersionCode(String pkgName, String pkgType, int version);

    @Insert
    long insert(PkgEntity pkgEntity);

    @Query("SELECT * FROM t_package WHERE pkg_name = :pkgName ORDER BY version_code desc")
    List<PkgEntity> query(String pkgName);
}
