/*
 * Declares the SQL for the t_u_protocol table as annotated methods that Room implements. Rows are
 * mostly keyed by user_id, pkg_name and pkg_type. Write methods return the new row id or the
 * number of rows affected.
 */
package com.huawei.ascf.common.db.protocol;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

// DB操作SQL都在这里
@Dao
public interface ProtocolDao {
    /**
     * Returns the rowid of the inserted row.
     */
    @Insert
    long insert(ProtocolEntity ProtocolEntity);

    @Query("DELETE FROM t_u_protocol WHERE user_id = :userId and pkg_name = :pkgName")
    int deleteById(String userId, String pkgName);

    /**
     * Without a user id, this removes matching rows for all users. The three-argument overload
     * limits the delete to one user.
     */
    @Query("DELETE FROM t_u_protocol WHERE pkg_name = :pkgName and pkg_type = :pkgType")
    int deleteByPkgNameAndPkgType(String pkgName, String pkgType);

    @Query("DELETE FROM t_u_protocol WHERE user_id = :userId and pkg_name = :pkgName and pkg_type = :pkgType")
    int deleteByPkgNameAndPkgType(String userId, String pkgName, String pkgType);

    /**
     * Updates only rows that also match device_id. Returns the number of rows changed, which is 0
     * if none match.
     */
    @Query("UPDATE t_u_protocol SET  protocol_url = :protocolUrl, pkg_version = :pkgVersion,"
        + " protocol_version = :protocolVersion WHERE user_id = :userId and device_id = :deviceId and"
        + " pkg_name = :pkgName and pkg_type = :pkgType")
    int updateProtocolUrl(String userId, String deviceId, String pkgName, String pkgType,
        String protocolUrl, int pkgVersion, String protocolVersion);

    @Query("SELECT * FROM t_u_protocol WHERE user_id = :userId and pkg_name = :pkgName")
    List<ProtocolEntity> query(String userId, String pkgName);

    /**
     * Newest sign_time first, so the first element is the latest row.
     */
    @Query("SELECT * FROM t_u_protocol WHERE user_id = :userId and pkg_name = :pkgName and pkg_type = :pkgType ORDER BY sign_time desc")
    List<ProtocolEntity> query(String userId, String pkgName, String pkgType);
}
