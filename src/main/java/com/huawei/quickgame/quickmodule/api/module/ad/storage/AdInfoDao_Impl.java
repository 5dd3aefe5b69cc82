/*
 * Persists and looks up ad display records in the ad_info_db table, keyed by ad type, package name
 * and user id, on top of a Room database. The constructor builds one reusable insertion adapter
 * whose statement replaces a conflicting row, so a single write path serves both insert and
 * update. getAdInfo binds the three key values, reads at most one row and copies its columns into
 * a new entity. insertOrUpdateAdInfo runs that adapter inside its own transaction and returns the
 * new row id.
 */
package com.huawei.quickgame.quickmodule.api.module.ad.storage;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.RoomSQLiteQuery;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

public final class AdInfoDao_Impl implements AdInfoDao {

    /**
     * Shared by both methods; each asserts it is not inside a suspending transaction before
     * touching it.
     */
    private final RoomDatabase db;

    /**
     * Built once in the constructor and reused for every write, so the insert SQL is prepared
     * through one adapter.
     */
    private final EntityInsertionAdapter<AdInfoEntity> __insertionAdapterOfAdInfoEntity;

    public AdInfoDao_Impl(@NonNull final RoomDatabase __db) {
        this.db = __db;
        this.__insertionAdapterOfAdInfoEntity = new EntityInsertionAdapter<AdInfoEntity>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // OR REPLACE deletes any row that would break a uniqueness constraint and inserts
                // the new one, which is what turns this insert into an update; the column order
                // here fixes bind indexes 1 to 6.
                return "INSERT OR REPLACE INTO `ad_info_db` (`adType`,`packageName`,`userId`,`lastShowDate`,`showTimes`,`extraInfo`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement,
                                @NonNull final AdInfoEntity entity) {
                // Each nullable string is bound as SQL NULL when absent, because Android's
                // bindString rejects a null value.
                if (entity.getAdType() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getAdType());
                }
                if (entity.getPackageName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getPackageName());
                }
                if (entity.getUserId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getUserId());
                }
                if (entity.getLastShowDate() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getLastShowDate());
                }
                // showTimes is bound with bindLong and no null branch, so its value is widened to
                // a long.
                statement.bindLong(5, entity.getShowTimes());
                if (entity.getExtraInfo() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getExtraInfo());
                }
            }
        };
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        // Every mapped column is a string or a number, so no type converters are required.
        return Collections.emptyList();
    }

    @Override
    public AdInfoEntity getAdInfo(final String adType, final String packageName,
        final String userId) {
        // With "= ?" a NULL argument never matches, so passing null for any key makes the method
        // return null. LIMIT 1 keeps only the first match if several rows share the key.
        final String sql = "select * from ad_info_db where adType = ? and packageName = ? " +
            "and userId = ? limit 1";
        // Takes a pooled query holding three arguments; the finally block returns it to the pool.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 3);
        int _argIndex = 1;
        if (adType == null) {
            statement.bindNull(_argIndex);
        } else {
            statement.bindString(_argIndex, adType);
        }
        _argIndex = 2;
        if (packageName == null) {
            statement.bindNull(_argIndex);
        } else {
            statement.bindString(_argIndex, packageName);
        }
        _argIndex = 3;
        if (userId == null) {
            statement.bindNull(_argIndex);
        } else {
            statement.bindString(_argIndex, userId);
        }
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, statement, false, null);
        try {
            // Columns are located by name, so the order produced by select * does not matter; a
            // missing column throws.
            final int _cursorIndexOfAdType = CursorUtil.getColumnIndexOrThrow(_cursor, "adType");
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfLastShowDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastShowDate");
            final int _cursorIndexOfShowTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "showTimes");
            final int _cursorIndexOfExtraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extraInfo");
            final AdInfoEntity _result;
            // An empty result leaves _result null, which is what callers get when no record
            // exists.
            if (_cursor.moveToFirst()) {
                _result = new AdInfoEntity();
                final String _tmpAdType;
                if (!_cursor.isNull(_cursorIndexOfAdType)) {
                    _tmpAdType = _cursor.getString(_cursorIndexOfAdType);
                } else {
                    _tmpAdType = null;
                }
                _result.setAdType(_tmpAdType);
                final String _tmpPackageName;
                if (!_cursor.isNull(_cursorIndexOfPackageName)) {
                    _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                } else {
                    _tmpPackageName = null;
                }
                _result.setPackageName(_tmpPackageName);
                final String _tmpUserId;
                if (!_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                } else {
                    _tmpUserId = null;
                }
                _result.setUserId(_tmpUserId);
                final String _tmpLastShowDate;
                if (!_cursor.isNull(_cursorIndexOfLastShowDate)) {
                    _tmpLastShowDate = _cursor.getString(_cursorIndexOfLastShowDate);
                } else {
                    _tmpLastShowDate = null;
                }
                _result.setLastShowDate(_tmpLastShowDate);
                _result.setShowTimes(_cursor.getInt(_cursorIndexOfShowTimes));
                final String _tmpExtraInfo;
                if (!_cursor.isNull(_cursorIndexOfExtraInfo)) {
                    _tmpExtraInfo = _cursor.getString(_cursorIndexOfExtraInfo);
                } else {
                    _tmpExtraInfo = null;
                }
                _result.setExtraInfo(_tmpExtraInfo);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released so the pooled statement is not
            // reused while still being read.
            _cursor.close();
            statement.release();
        }
    }

    @Override
    public long insertOrUpdateAdInfo(final AdInfoEntity adInfoEntity) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        long result;
        try {
            // Returns the SQLite row id of the written row, or -1 if the insert did not happen;
            // after a replace this is the new row's id.
            result = this.__insertionAdapterOfAdInfoEntity.insertAndReturnId(adInfoEntity);
            // Without this mark, endTransaction rolls the write back.
            this.db.setTransactionSuccessful();
        } finally {
            // Runs even when the insert throws, so the transaction is always closed; in that case
            // the exception propagates and no id is returned.
            this.db.endTransaction();
        }
        return result;
    }
}
