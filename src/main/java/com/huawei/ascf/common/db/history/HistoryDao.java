/*
 * Declares the Room operations on t_u_history: an insert that replaces a row, a delete of one
 * user's package entry, and reads for one user or for all users.
 */
package com.huawei.ascf.common.db.history;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface HistoryDao {

    /**
     * REPLACE means a row with the same user_id and pkg_name is overwritten instead of rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertOrUpdate(HistoryEntity entity);

    @Query("DELETE FROM t_u_history WHERE user_id = :userId and pkg_name = :pkgName")
    int deleteByPkgName(String userId, String pkgName);

    @Query("SELECT * FROM t_u_history WHERE user_id = :userId ORDER BY timestamp desc")
    List<HistoryEntity> query(String userId);

    @Query("SELECT * FROM t_u_history")
    List<HistoryEntity> query();
}
