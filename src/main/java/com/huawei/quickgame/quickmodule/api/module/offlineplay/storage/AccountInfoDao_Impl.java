/*
 * Persists and reads info strings in the account_info_db table by an integer type, through an
 * insert-or-replace write, a delete by type and a single-row lookup by type. All methods run on
 * the RoomDatabase given to the constructor. Both writes wrap their statement in a transaction
 * that commits only if the statement returns without throwing. The insert and delete statements
 * are built once here and reused, while each lookup takes a pooled query and hands it back, with
 * its cursor, in a finally block.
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
public final class AccountInfoDao_Impl implements AccountInfoDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<AccountInfoEntity> __insertionAdapterOfAccountInfoEntity;

    private final SharedSQLiteStatement __preparedStmtOfDelAccountInfo;

    public AccountInfoDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // If the new row clashes with an existing one on a primary or unique key, SQLite deletes
        // the old row and inserts this one, so the same call serves as both insert and update.
        this.__insertionAdapterOfAccountInfoEntity = new EntityInsertionAdapter<AccountInfoEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `account_info_db` (`type`,`info`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AccountInfoEntity value) {
                // A null type or info is bound as SQL NULL; otherwise the Integer type is widened
                // to a long.
                if (value.getType() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getType());
                }
                if (value.getInfo() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getInfo());
                }
            }
        };
        this.__preparedStmtOfDelAccountInfo = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "delete from account_info_db where type = ?";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public long insertOrUpdateAccountInfo(final AccountInfoEntity accountInfoEntity) {
        __db.assertNotSuspendingTransaction();
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // write back; on success the row ID of the inserted row is returned.
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfAccountInfoEntity.insertAndReturnId(accountInfoEntity);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delAccountInfo(final int type) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelAccountInfo.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, type);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Runs after endTransaction and even when the delete throws, so the shared statement
            // is always handed back for the next caller.
            __preparedStmtOfDelAccountInfo.release(_stmt);
        }
    }

    @Override
    public AccountInfoEntity getAccountInfo(int type) {
        final String _sql = "select * from account_info_db where type = ? limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, type);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Throws before any row is read if the result lacks a type or info column.
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "info");
            final AccountInfoEntity _result;
            // When no row has this type the cursor is empty, so null is returned.
            if (_cursor.moveToFirst()) {
                _result = new AccountInfoEntity();
                final Integer _tmpType;
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _tmpType = null;
                } else {
                    _tmpType = _cursor.getInt(_cursorIndexOfType);
                }
                _result.setType(_tmpType);
                final String _tmpInfo;
                if (_cursor.isNull(_cursorIndexOfInfo)) {
                    _tmpInfo = null;
                } else {
                    _tmpInfo = _cursor.getString(_cursorIndexOfInfo);
                }
                _result.setInfo(_tmpInfo);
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
