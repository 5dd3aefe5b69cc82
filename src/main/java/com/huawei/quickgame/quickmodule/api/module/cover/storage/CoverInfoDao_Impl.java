/*
 * Room DAO implementation for cover_info_db, whose rows pair a packageName with a cover URL and a
 * lastUpdateTime. Writes go through an INSERT OR REPLACE adapter and a shared delete statement,
 * each wrapped in its own transaction. Reads bind pooled queries and map cursor rows to
 * CoverInfoEntity objects. getObsoleteCoverInfo returns every row beyond the 100 most recently
 * updated, and each returned packageName can be passed to delCoverInfo.
 */
package com.huawei.quickgame.quickmodule.api.module.cover.storage;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CoverInfoDao_Impl implements CoverInfoDao {
    private final RoomDatabase db;

    /**
     * REPLACE removes a row that conflicts on a unique or primary key before inserting, so a
     * repeated save overwrites the earlier cover.
     */
    private final EntityInsertionAdapter<CoverInfoEntity> __insertionAdapterOfCoverInfoEntity;

    private final SharedSQLiteStatement __preparedStmtOfDelCoverInfo;

    public CoverInfoDao_Impl(RoomDatabase database) {
        this.db = database;
        this.__insertionAdapterOfCoverInfoEntity = new EntityInsertionAdapter<CoverInfoEntity>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `cover_info_db` (`packageName`,`coverUrl`,`lastUpdateTime`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CoverInfoEntity coverInfoEntity) {
                if (coverInfoEntity.getPackageName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, coverInfoEntity.getPackageName());
                }
                if (coverInfoEntity.getCoverUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, coverInfoEntity.getCoverUrl());
                }
                stmt.bindLong(3, coverInfoEntity.getLastUpdateTime());
            }
        };
        // Compiled once and shared; acquire and release bracket each use in delCoverInfo.
        this.__preparedStmtOfDelCoverInfo = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "delete from cover_info_db where packageName = ?";
            }
        };
    }

    /**
     * No converters are needed since every column is a string or a long.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public long insertOrUpdateCoverInfo(final CoverInfoEntity coverInfoEntity) {
        // Throws if a suspending coroutine transaction is already open on this database.
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            long rowId = this.__insertionAdapterOfCoverInfoEntity.insertAndReturnId(coverInfoEntity);
            // If the insert throws before this mark, endTransaction in finally rolls the insert
            // back.
            this.db.setTransactionSuccessful();
            return rowId;
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public int delCoverInfo(String packageName) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = this.__preparedStmtOfDelCoverInfo.acquire();
        if (packageName == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, packageName);
        }
        this.db.beginTransaction();
        try {
            // Returns 0 when no row has that packageName; a null packageName binds NULL, which "="
            // never matches, so it also returns 0.
            int deletedRows = stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return deletedRows;
        } finally {
            this.db.endTransaction();
            // Released in finally so the shared statement goes back to the pool even if the delete
            // throws.
            this.__preparedStmtOfDelCoverInfo.release(stmt);
        }
    }

    @Override
    public CoverInfoEntity getCoverInfo(String packageName) {
        CoverInfoEntity coverInfoEntity;
        // limit 1 returns at most one row even if several share the packageName.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from cover_info_db where packageName = ? limit 1", 1);
        if (packageName == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, packageName);
        }
        this.db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.db, query, false, null);
        try {
            int packageNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "packageName");
            int coverUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "coverUrl");
            int lastUpdateTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastUpdateTime");
            if (cursor.moveToFirst()) {
                coverInfoEntity = new CoverInfoEntity();
                coverInfoEntity.setPackageName(cursor.isNull(packageNameIndex) ? null : cursor.getString(packageNameIndex));
                coverInfoEntity.setCoverUrl(cursor.isNull(coverUrlIndex) ? null : cursor.getString(coverUrlIndex));
                coverInfoEntity.setLastUpdateTime(cursor.getLong(lastUpdateTimeIndex));
            } else {
                // No row for the package yields null.
                coverInfoEntity = null;
            }
            return coverInfoEntity;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<CoverInfoEntity> getObsoleteCoverInfo() {
        // Sorted newest first; in SQLite, limit -1 means no limit and offset 100 skips the 100
        // newest rows. With 130 rows the 30 oldest come back, and with 100 or fewer the list is
        // empty.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from cover_info_db order by lastUpdateTime desc limit -1 offset 100", 0);
        this.db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.db, query, false, null);
        try {
            int packageNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "packageName");
            int coverUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "coverUrl");
            int lastUpdateTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastUpdateTime");
            // getCount sizes the list to exactly the rows the cursor holds.
            List<CoverInfoEntity> coverInfoList = new ArrayList<>(cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row once.
            while (cursor.moveToNext()) {
                CoverInfoEntity coverInfoEntity = new CoverInfoEntity();
                coverInfoEntity.setPackageName(cursor.isNull(packageNameIndex) ? null : cursor.getString(packageNameIndex));
                coverInfoEntity.setCoverUrl(cursor.isNull(coverUrlIndex) ? null : cursor.getString(coverUrlIndex));
                coverInfoEntity.setLastUpdateTime(cursor.getLong(lastUpdateTimeIndex));
                coverInfoList.add(coverInfoEntity);
            }
            return coverInfoList;
        } finally {
            // The cursor is closed and the query released even when building the list throws.
            cursor.close();
            query.release();
        }
    }
}
