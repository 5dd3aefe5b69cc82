/*
 * Persists and reads whitelist strings in the network_less_white_db table by an integer type,
 * through one insert-or-replace write and one single-row lookup by type. Both methods use the
 * RoomDatabase given to the constructor. The write runs inside a transaction that commits only
 * when the insert returns normally. The lookup borrows a pooled query that is returned, together
 * with its cursor, in a finally block.
 */
package com.huawei.quickgame.quickmodule.api.module.offlineplay.storage;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NetworkLessWhiteListDao_Impl implements NetworkLessWhiteListDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<NetworkLessWhiteListEntity> __insertionAdapterOfNetworkLessWhiteListEntity;

    public NetworkLessWhiteListDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Uses INSERT OR REPLACE, so writing a row whose key matches a stored row replaces that
        // row instead of failing.
        this.__insertionAdapterOfNetworkLessWhiteListEntity = new EntityInsertionAdapter<NetworkLessWhiteListEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `network_less_white_db` (`type`,`whiteList`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NetworkLessWhiteListEntity value) {
                // Null fields are bound as SQL NULL; otherwise the Integer type is bound as a
                // long.
                if (value.getType() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getType());
                }
                if (value.getWhiteList() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getWhiteList());
                }
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public long insertOrUpdateNetworkLessWhiteList(final NetworkLessWhiteListEntity networkLessWhiteList) {
        __db.assertNotSuspendingTransaction();
        // A throw from the insert skips setTransactionSuccessful, so endTransaction in the finally
        // rolls back; otherwise the inserted row ID is returned.
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfNetworkLessWhiteListEntity.insertAndReturnId(networkLessWhiteList);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public NetworkLessWhiteListEntity getNetworkLessWhiteList(int type) {
        final String _sql = "select * from network_less_white_db where type = ? limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, type);
        __db.assertNotSuspendingTransaction();
        // Queries with no cursor copy and no cancellation signal, so the cursor must be closed in
        // the finally below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfWhiteList = CursorUtil.getColumnIndexOrThrow(_cursor, "whiteList");
            final NetworkLessWhiteListEntity _result;
            // With limit 1 at most one row is read; when no row has this type, null is returned.
            if (_cursor.moveToFirst()) {
                _result = new NetworkLessWhiteListEntity();
                final Integer _tmpType;
                // Checks for NULL first so a missing type stays a null Integer instead of whatever
                // getInt gives for a NULL column.
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _tmpType = null;
                } else {
                    _tmpType = _cursor.getInt(_cursorIndexOfType);
                }
                _result.setType(_tmpType);
                final String _tmpWhiteList;
                if (_cursor.isNull(_cursorIndexOfWhiteList)) {
                    _tmpWhiteList = null;
                } else {
                    _tmpWhiteList = _cursor.getString(_cursorIndexOfWhiteList);
                }
                _result.setWhiteList(_tmpWhiteList);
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
