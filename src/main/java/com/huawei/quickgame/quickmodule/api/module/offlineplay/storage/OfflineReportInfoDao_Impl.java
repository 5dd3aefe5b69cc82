/*
 * Persists, deletes and reads report info strings in the offline_report_info_db table by a string
 * appId. Writes go through an insert-or-replace adapter and a reusable delete statement, both
 * built in the constructor. Each write runs in its own transaction on the given RoomDatabase, and
 * that transaction commits only if the statement returns without throwing. The lookup binds appId
 * into a pooled query and maps the first matching row to an entity. It always closes the cursor
 * and releases the query before returning.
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
public final class OfflineReportInfoDao_Impl implements OfflineReportInfoDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<OfflineReportInfoEntity> __insertionAdapterOfOfflineReportInfoEntity;

    private final SharedSQLiteStatement __preparedStmtOfDeleteReportInfo;

    public OfflineReportInfoDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // A row whose key clashes with a stored row replaces it, so repeated writes for the same
        // key update rather than fail.
        this.__insertionAdapterOfOfflineReportInfoEntity = new EntityInsertionAdapter<OfflineReportInfoEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `offline_report_info_db` (`appId`,`report_info`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, OfflineReportInfoEntity value) {
                if (value.getAppId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getAppId());
                }
                if (value.getReportInfo() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getReportInfo());
                }
            }
        };
        this.__preparedStmtOfDeleteReportInfo = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "delete from offline_report_info_db where appId = ?";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public long insertOrUpdateReportInfo(final OfflineReportInfoEntity playerInfoEntity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfOfflineReportInfoEntity.insertAndReturnId(playerInfoEntity);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteReportInfo(final String appId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteReportInfo.acquire();
        int _argIndex = 1;
        // A null appId is bound as SQL NULL, and since appId = NULL is never true in SQL, that
        // call deletes nothing.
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
            // Released after the transaction ends, even when the delete throws, so the shared
            // statement goes back for reuse.
            __preparedStmtOfDeleteReportInfo.release(_stmt);
        }
    }

    @Override
    public OfflineReportInfoEntity getReportInfo(String appId) {
        // There is no limit clause here, but only the first row the cursor returns is mapped;
        // without an order by, which row comes first is not fixed.
        final String _sql = "select * from offline_report_info_db where appId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // As in the delete, a null appId matches no row, so the lookup then returns null.
        if (appId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, appId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
            final int _cursorIndexOfReportInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "report_info");
            final OfflineReportInfoEntity _result;
            if (_cursor.moveToFirst()) {
                final String _tmpAppId;
                if (_cursor.isNull(_cursorIndexOfAppId)) {
                    _tmpAppId = null;
                } else {
                    _tmpAppId = _cursor.getString(_cursorIndexOfAppId);
                }
                // appId goes through the entity's constructor, while report_info is set afterwards
                // through the setter.
                _result = new OfflineReportInfoEntity(_tmpAppId);
                final String _tmpReportInfo;
                if (_cursor.isNull(_cursorIndexOfReportInfo)) {
                    _tmpReportInfo = null;
                } else {
                    _tmpReportInfo = _cursor.getString(_cursorIndexOfReportInfo);
                }
                _result.setReportInfo(_tmpReportInfo);
            } else {
                // An empty cursor, meaning no row for this appId, gives null.
                _result = null;
            }
            return _result;
        } finally {
            // Closes the cursor before releasing the pooled query, whether mapping succeeded or
            // threw.
            _cursor.close();
            _statement.release();
        }
    }
}
