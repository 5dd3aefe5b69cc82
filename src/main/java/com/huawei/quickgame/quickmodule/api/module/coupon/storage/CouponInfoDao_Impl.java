/*
 * Room DAO implementation over coupon_info_db, whose rows are looked up by couponType, packageName
 * and userId. The constructor prepares an INSERT OR REPLACE adapter and a reusable delete
 * statement. insertOrUpdateCouponInfo and delCouponInfo each run inside their own transaction,
 * while getCouponInfo binds a pooled query and maps at most one row to a CouponInfoEntity. Null
 * strings are bound as SQL NULL throughout, and NULL never matches "=" in a WHERE clause.
 */
package com.huawei.quickgame.quickmodule.api.module.coupon.storage;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.DBUtil;

import java.util.Collections;
import java.util.List;

public final class CouponInfoDao_Impl implements CouponInfoDao {
    private final RoomDatabase db;

    /**
     * REPLACE removes any row that conflicts on a unique or primary key before inserting, so
     * saving the same key again overwrites instead of duplicating.
     */
    private final EntityInsertionAdapter<CouponInfoEntity> __insertionAdapterOfCouponInfoEntity;

    /**
     * Compiled once and lent out through acquire and release, so each use must hand it back.
     */
    private final SharedSQLiteStatement __preparedStmtOfDelCouponInfo;

    public CouponInfoDao_Impl(RoomDatabase database) {
        this.db = database;
        this.__insertionAdapterOfCouponInfoEntity = new EntityInsertionAdapter<CouponInfoEntity>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `coupon_info_db` (`couponType`,`packageName`,`userId`,`lastShowDate`,`showTimes`,`extraInfo`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CouponInfoEntity couponInfoEntity) {
                if (couponInfoEntity.getCouponType() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, couponInfoEntity.getCouponType());
                }
                if (couponInfoEntity.getPackageName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, couponInfoEntity.getPackageName());
                }
                if (couponInfoEntity.getUserId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, couponInfoEntity.getUserId());
                }
                if (couponInfoEntity.getLastShowDate() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, couponInfoEntity.getLastShowDate());
                }
                stmt.bindLong(5, couponInfoEntity.getShowTimes());
                if (couponInfoEntity.getExtraInfo() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, couponInfoEntity.getExtraInfo());
                }
            }
        };
        this.__preparedStmtOfDelCouponInfo = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "delete from coupon_info_db where couponType = ? and packageName = ? and userId = ?";
            }
        };
    }

    /**
     * No type converters are needed because every column maps to a string or an int.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public long insertOrUpdateCouponInfo(final CouponInfoEntity couponInfoEntity) {
        // Throws if called while a suspending coroutine transaction is open on this database.
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            long rowId = this.__insertionAdapterOfCouponInfoEntity.insertAndReturnId(couponInfoEntity);
            // Without this mark, endTransaction rolls back, so an exception from the insert leaves
            // the table unchanged.
            this.db.setTransactionSuccessful();
            return rowId;
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void delCouponInfo(String couponType, String packageName, String userId) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = this.__preparedStmtOfDelCouponInfo.acquire();
        if (couponType == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, couponType);
        }
        if (packageName == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, packageName);
        }
        if (userId == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, userId);
        }
        this.db.beginTransaction();
        try {
            // The affected-row count is discarded, so deleting a key that has no row is silently a
            // no-op.
            stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            // Released in finally so the shared statement returns to the pool even when the delete
            // throws.
            this.__preparedStmtOfDelCouponInfo.release(stmt);
        }
    }

    @Override
    public CouponInfoEntity getCouponInfo(String couponType, String packageName, String userId) {
        CouponInfoEntity couponInfoEntity;
        // Three bind slots; limit 1 keeps only the first match if several rows share the key.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from coupon_info_db where couponType = ? and packageName = ? and userId = ? limit 1", 3);
        if (couponType == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, couponType);
        }
        if (packageName == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, packageName);
        }
        if (userId == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, userId);
        }
        this.db.assertNotSuspendingTransaction();
        // false skips copying the cursor, and null means no cancellation signal.
        Cursor cursor = DBUtil.query(this.db, query, false, null);
        try {
            // Indices are looked up by name, so column order does not matter; a missing column
            // throws IllegalArgumentException.
            int couponTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "couponType");
            int packageNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "packageName");
            int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
            int lastShowDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastShowDate");
            int showTimesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "showTimes");
            int extraInfoIndex = CursorUtil.getColumnIndexOrThrow(cursor, "extraInfo");
            if (cursor.moveToFirst()) {
                couponInfoEntity = new CouponInfoEntity();
                couponInfoEntity.setCouponType(cursor.isNull(couponTypeIndex) ? null : cursor.getString(couponTypeIndex));
                couponInfoEntity.setPackageName(cursor.isNull(packageNameIndex) ? null : cursor.getString(packageNameIndex));
                couponInfoEntity.setUserId(cursor.isNull(userIdIndex) ? null : cursor.getString(userIdIndex));
                couponInfoEntity.setLastShowDate(cursor.isNull(lastShowDateIndex) ? null : cursor.getString(lastShowDateIndex));
                // No null check here because showTimes maps to a primitive int.
                couponInfoEntity.setShowTimes(cursor.getInt(showTimesIndex));
                couponInfoEntity.setExtraInfo(cursor.isNull(extraInfoIndex) ? null : cursor.getString(extraInfoIndex));
            } else {
                // No matching row yields null, which callers must handle.
                couponInfoEntity = null;
            }
            return couponInfoEntity;
        } finally {
            // The cursor is closed and the query returned to the pool even when mapping throws.
            cursor.close();
            query.release();
        }
    }
}
