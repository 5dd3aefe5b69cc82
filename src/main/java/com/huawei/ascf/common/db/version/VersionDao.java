/*
 * Declares the Room queries over table t_version, where each row is one package version keyed by
 * version_id and also addressed by pkg_name, pkg_type and version_code. The delete and targeted
 * update methods return how many rows they changed. The package queries return only rows whose
 * install_status is 1, with the newest version_code first.
 */
package com.huawei.ascf.common.db.version;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface VersionDao {

    @Query("DELETE FROM t_version WHERE version_id = :versionId")
    int deleteById(String versionId);

    @Query("DELETE FROM t_version WHERE pkg_name = :pkgName")
    int deleteByPkgName(String pkgName);

    @Query("DELETE FROM t_version WHERE pkg_name = :pkgName and pkg_type = :pkgType")
    int deleteByPkgType(String pkgName, String pkgType);

    @Query("DELETE FROM t_version WHERE pkg_name = :pkgName and pkg_type = :pkgType and version_code = :versionCode")
    int deleteByVersionCode(String pkgName, String pkgType, int versionCode);

    @Insert
    long insert(VersionEntity entity);

    /**
     * Sorted descending, so the first element is the highest installed version_code; an empty list
     * means no version of the package is installed.
     */
    @Query("SELECT * FROM t_version WHERE pkg_name = :pkgName and install_status = 1 ORDER BY version_code desc")
    List<VersionEntity> query(String pkgName);

    @Query("SELECT * FROM t_version WHERE pkg_name = :pkgName and pkg_type = :pkgType and install_status = 1 ORDER BY version_code desc")
    List<VersionEntity> query(String pkgName, String pkgType);

    @Query("SELECT * FROM t_version")
    List<VersionEntity> queryAll();

    /**
     * Returns rows strictly older than the given time; the length of the window comes only from
     * the caller's value.
     */
    @Query("SELECT * FROM t_version WHERE last_start_time < :time")
    List<VersionEntity> queryNinetyDaysByLastStartTime(long time);

    /**
     * BETWEEN includes both bounds.
     */
    @Query("SELECT * FROM t_version WHERE last_start_time BETWEEN :startTime AND :endTime")
    List<VersionEntity> queryThirtyDaysByLastStartTime(long startTime, long endTime);

    @Update
    void update(VersionEntity entity);

    @Query("UPDATE t_version SET install_status = :installStatus WHERE version_id = :versionId")
    int updateInstallStatus(String versionId, int installStatus);

    @Query("UPDATE t_version SET last_start_time = :lastStartTime WHERE pkg_name = :pkgName and pkg_type = :pkgType and version_code = :versionCode")
    int updateLastStartTime(String pkgName, String pkgType, int versionCode, long lastStartTime);
}
