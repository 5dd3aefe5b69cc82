/*
 * Declares the Room queries over two tables: t_u_permission keeps one current result per user,
 * package and permission, while t_u_permission_history collects individual request records. Every
 * lookup, update and delete is scoped by package name, and also by user id, except the two ending
 * in PkgName, which span all users.
 */
package com.huawei.ascf.common.db.permission;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface PermDao {
    @Query("SELECT * FROM t_u_permission WHERE user_id = :userId")
    List<PermEntity> queryAllByUserId(String userId);

    @Query("SELECT * FROM t_u_permission WHERE user_id = :userId and pkg_name = :pkgName and permission = :permission")
    PermEntity queryOne(String userId, String pkgName, String permission);

    @Query("SELECT * FROM t_u_permission WHERE user_id = :userId and pkg_name = :pkgName")
    List<PermEntity> query(String userId, String pkgName);

    @Query("SELECT * FROM t_u_permission_history WHERE user_id = :userId and pkg_name = :pkgName and request_time > :time")
    List<PermHistoryEntity> queryPerHistory(String userId, String pkgName, long time);

    /**
     * REPLACE means a second insert for an existing user, package and permission triple overwrites
     * that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(PermEntity entity);

    /**
     * The default strategy aborts on conflict, so a history record with id 0 is appended as a new
     * row.
     */
    @Insert
    long insert(PermHistoryEntity entity);

    /**
     * Only rows still holding applyResultOld change, and the return value counts them.
     */
    @Query("UPDATE t_u_permission SET apply_result = :applyResultNew WHERE user_id = :userId and pkg_name = :pkgName and apply_result = :applyResultOld")
    int updateByApplyResult(String userId, String pkgName, String applyResultOld, String applyResultNew);

    @Query("DELETE FROM t_u_permission WHERE user_id = :userId and pkg_name = :pkgName")
    int deleteByAppId(String userId, String pkgName);

    @Query("DELETE FROM t_u_permission WHERE pkg_name = :pkgName")
    int deleteByPkgName(String pkgName);

    @Query("DELETE FROM t_u_permission_history WHERE user_id = :userId and pkg_name = :pkgName")
    int deleteHistoryByAppId(String userId, String pkgName);

    @Query("DELETE FROM t_u_permission_history WHERE pkg_name = :pkgName")
    int deleteHistoryByPkgName(String pkgName);
}
