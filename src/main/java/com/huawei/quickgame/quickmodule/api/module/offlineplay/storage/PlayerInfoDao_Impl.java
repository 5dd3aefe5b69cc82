/*
 * Persists, deletes and reads player info strings in the player_info_db table, whose rows carry an
 * ID plus an app_id used for lookup and deletion. Writes go through an insert-or-replace adapter
 * and a reusable delete statement, both built once in the constructor. Each write runs in a
 * transaction on the given RoomDatabase that commits only if the statement returns normally. The
 * lookup binds app_id into a pooled query and maps at most one row, closing the cursor and
 * releasing the query in a finally block.
 */
package com.huawei.quickgame.quickmodule.api.module.offlineplay.storage;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PlayerInfoDao_Impl implements PlayerInfoDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<PlayerInfoEntity> __insertionAdapterOfPlayerInfoEntity;

    private final SharedSQLiteStatement __preparedStmtOfDelPlayerInfo;

    public PlayerInfoDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPlayerInfoEntity = new EntityInsertionAdapter<PlayerInfoEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an ID of 0 into NULL. An entity with ID 0 writes NULL to the
                // ID column, so the database's own rules for that column apply, while an entity
                // with ID 7 is written as 7.
                return "INSERT OR REPLACE INTO `player_info_db` (`ID`,`app_id`,`player_info`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PlayerInfoEntity value) {
                // The int ID is bound unconditionally since it cannot be null; the nullif above
                // handles the 0 case.
                stmt.bindLong(1, value.getId());
                if (value.getAppId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAppId());
                }
                if (value.getPlayerInfo() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPlayerInfo());
                }
            }
        };
        this.__preparedStmtOfDelPlayerInfo = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "delete from player_info_db where app_id = ?";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public long insertOrUpdatePlayerInfo(final PlayerInfoEntity playerInfoEntity) {
        __db.assertNotSuspendingTransaction();
        // An exception from the insert skips setTransactionSuccessful, so endTransaction rolls
        // back; otherwise the inserted row ID comes back to the caller.
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfPlayerInfoEntity.insertAndReturnId(playerInfoEntity);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delPlayerInfo(final String appId) {
        __db.assertNotSuspendingTransaction();
        // Deletes every row with this app_id, not just one. A null appId is bound as NULL and,
        // since app_id = NULL is never true in SQL, deletes nothing.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelPlayerInfo.acquire();
        int _argIndex = 1;
        if (appId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, appId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after endTransaction even if the delete throws, so the shared statement is
            // free for the next call.
            __preparedStmtOfDelPlayerInfo.release(_stmt);
        }
    }

    @Override
    public PlayerInfoEntity getPlayerInfo(String appId) {
        // If several rows share this app_id, limit 1 returns only one of them, and without an
        // order by which one is not fixed.
        final String _sql = "select * from player_info_db where app_id = ? limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (appId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, appId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_id");
            final int _cursorIndexOfPlayerInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "player_info");
            final PlayerInfoEntity _result;
            // No matching row, which includes any call with a null appId, leaves the cursor empty
            // and returns null.
            if (_cursor.moveToFirst()) {
                _result = new PlayerInfoEntity();
                _result.setId(_cursor.getInt(_cursorIndexOfId));
                final String _tmpAppId;
                if (_cursor.isNull(_cursorIndexOfAppId)) {
                    _tmpAppId = null;
                } else {
                    _tmpAppId = _cursor.getString(_cursorIndexOfAppId);
                }
                _result.setAppId(_tmpAppId);
                final String _tmpPlayerInfo;
                if (_cursor.isNull(_cursorIndexOfPlayerInfo)) {
                    _tmpPlayerInfo = null;
                } else {
                    _tmpPlayerInfo = _cursor.getString(_cursorIndexOfPlayerInfo);
                }
                _result.setPlayerInfo(_tmpPlayerInfo);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
