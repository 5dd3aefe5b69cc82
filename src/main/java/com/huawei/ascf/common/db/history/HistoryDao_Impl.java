/*
 * Implements the history DAO on a RoomDatabase by binding arguments to SQL statements and mapping
 * cursor rows back into HistoryEntity objects. The constructor prepares one insertion adapter and
 * one shared delete statement, and later calls reuse these instead of recompiling. The two reads
 * instead take a pooled query on each call. Both writes run inside their own transaction, which is
 * marked successful only after the statement completes, so a thrown exception rolls it back in
 * endTransaction. Each method asserts it is not inside a suspending transaction before running
 * SQL, and each read closes its cursor and releases its query in a finally block.
 */
package com.huawei.ascf.common.db.history;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HistoryDao_Impl implements HistoryDao {
    /**
     * Owns the connection and transactions, and is shared by the adapter and the delete statement
     * built in the constructor.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<HistoryEntity> __insertionAdapterOfHistoryEntity;

    private final SharedSQLiteStatement __preparedStmtOfDeleteByPkgName;

    public HistoryDao_Impl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfHistoryEntity = new EntityInsertionAdapter<HistoryEntity>(__db) {
            @Override
            public String createQuery() {
                // The column order here fixes the bind indices used below: 1 for user_id through 7
                // for version_name, counted from 1 as SQLite requires.
                return "INSERT OR REPLACE INTO `t_u_history` (`user_id`,`pkg_name`,`app_name`,`icon`,`atomic_type`,`timestamp`,`version_name`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, HistoryEntity value) {
                // Each String field is bound with bindNull when it is null instead of being passed
                // to bindString.
                if (value.userId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.userId);
                }
                if (value.pkgName == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.pkgName);
                }
                if (value.appName == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.appName);
                }
                if (value.icon == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.icon);
                }
                if (value.atomicType == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.atomicType);
                }
                // timestamp is a primitive long, so it is always bound as a number and has no null
                // branch.
                statement.bindLong(6, value.timestamp);
                if (value.versionName == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.versionName);
                }
            }
        };
        // The delete statement is compiled once and shared: acquire hands it out and release
        // returns it, so every use must release it when done.
        this.__preparedStmtOfDeleteByPkgName = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM t_u_history WHERE user_id = ? and pkg_name = ?";
                return _query;
            }
        };
    }

    /**
     * Returns an empty list because every column maps to a String or a long, so no type converters
     * are needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public int deleteByPkgName(final String userId, final String pkgName) {
        // Throws if the calling thread has inherited a suspending transaction context that this
        // blocking call cannot use.
        this.__db.assertNotSuspendingTransaction();
        // Both values are bound to the shared statement before the transaction starts, and binding
        // overwrites any values left from its previous use.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByPkgName.acquire();
        if (userId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, userId);
        }
        if (pkgName == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, pkgName);
        }
        // user_id and pkg_name together form the primary key, so the delete affects at most one
        // row and the result is 0 or 1. For example, deleting a package that was never stored
        // returns 0.
        this.__db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran, so the delete is rolled
            // back if executeUpdateDelete threw. The statement is released afterwards so the next
            // caller can reuse it.
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByPkgName.release(_stmt);
        }
    }

    @Override
    public long insertOrUpdate(final HistoryEntity entity) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Runs the INSERT OR REPLACE and returns the SQLite row id of the written row. An
            // entry for a user and package that are already stored replaces the old row instead of
            // adding a second one.
            final long _result = this.__insertionAdapterOfHistoryEntity.insertAndReturnId(entity);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            // Commits the insert, or rolls it back if insertAndReturnId threw before
            // setTransactionSuccessful.
            this.__db.endTransaction();
        }
    }

    @Override
    public List<HistoryEntity> query(final String userId) {
        final String _sql = "SELECT * FROM t_u_history WHERE user_id = ? ORDER BY timestamp desc";
        // Takes a pooled query with one argument slot, which goes back to the pool through release
        // in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        this.__db.assertNotSuspendingTransaction();
        // false reads the cursor directly without copying it, and null means no cancellation
        // signal is used.
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop, and a missing column
            // throws instead of reading the wrong field.
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfPkgName = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg_name");
            final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfAtomicType = CursorUtil.getColumnIndexOrThrow(_cursor, "atomic_type");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "version_name");
            // The list is sized to the row count up front. When no rows match, the method returns
            // an empty list, never null.
            final List<HistoryEntity> _result = new ArrayList<HistoryEntity>(_cursor.getCount());
            // Rows arrive newest first because the query sorts by timestamp descending: rows
            // stamped 300, 100 and 200 come back as 300, 200, 100.
            while (_cursor.moveToNext()) {
                final HistoryEntity _item;
                _item = new HistoryEntity();
                // Each String column is checked with isNull, so SQL NULL becomes a null field on
                // the entity.
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _item.userId = null;
                } else {
                    _item.userId = _cursor.getString(_cursorIndexOfUserId);
                }
                if (_cursor.isNull(_cursorIndexOfPkgName)) {
                    _item.pkgName = null;
                } else {
                    _item.pkgName = _cursor.getString(_cursorIndexOfPkgName);
                }
                if (_cursor.isNull(_cursorIndexOfAppName)) {
                    _item.appName = null;
                } else {
                    _item.appName = _cursor.getString(_cursorIndexOfAppName);
                }
                if (_cursor.isNull(_cursorIndexOfIcon)) {
                    _item.icon = null;
                } else {
                    _item.icon = _cursor.getString(_cursorIndexOfIcon);
                }
                if (_cursor.isNull(_cursorIndexOfAtomicType)) {
                    _item.atomicType = null;
                } else {
                    _item.atomicType = _cursor.getString(_cursorIndexOfAtomicType);
                }
                // timestamp is read with getLong and no null check, to match the primitive long
                // field.
                _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                if (_cursor.isNull(_cursorIndexOfVersionName)) {
                    _item.versionName = null;
                } else {
                    _item.versionName = _cursor.getString(_cursorIndexOfVersionName);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the query both run even if a column lookup or read
            // throws, so neither the cursor nor the pooled query is left open.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every row for every user in storage order, because this query has no WHERE or ORDER
     * BY; the row mapping is the same as in query(String).
     */
    @Override
    public List<HistoryEntity> query() {
        final String _sql = "SELECT * FROM t_u_history";
        // No arguments are bound, so the pooled query is taken with zero slots.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        // Reads the cursor the same way as the per-user query: directly, with no copy and no
        // cancellation.
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfPkgName = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg_name");
            final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfAtomicType = CursorUtil.getColumnIndexOrThrow(_cursor, "atomic_type");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "version_name");
            final List<HistoryEntity> _result = new ArrayList<HistoryEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final HistoryEntity _item;
                _item = new HistoryEntity();
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _item.userId = null;
                } else {
                    _item.userId = _cursor.getString(_cursorIndexOfUserId);
                }
                if (_cursor.isNull(_cursorIndexOfPkgName)) {
                    _item.pkgName = null;
                } else {
                    _item.pkgName = _cursor.getString(_cursorIndexOfPkgName);
                }
                if (_cursor.isNull(_cursorIndexOfAppName)) {
                    _item.appName = null;
                } else {
                    _item.appName = _cursor.getString(_cursorIndexOfAppName);
                }
                if (_cursor.isNull(_cursorIndexOfIcon)) {
                    _item.icon = null;
                } else {
                    _item.icon = _cursor.getString(_cursorIndexOfIcon);
                }
                if (_cursor.isNull(_cursorIndexOfAtomicType)) {
                    _item.atomicType = null;
                } else {
                    _item.atomicType = _cursor.getString(_cursorIndexOfAtomicType);
                }
                _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                if (_cursor.isNull(_cursorIndexOfVersionName)) {
                    _item.versionName = null;
                } else {
                    _item.versionName = _cursor.getString(_cursorIndexOfVersionName);
                }
                _result.add(_item);
            }
            // Returns an empty list when the table has no rows.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
