package com.huawei.quickgame.quickmodule.api.module.coupon.storage;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.huawei.fastapp.iv7;
import com.huawei.fastapp.pd7;
import com.huawei.fastapp.r92;
import com.huawei.fastapp.rh1;
import com.huawei.fastapp.tg8;
import com.huawei.fastapp.uj1;

import java.util.Collections;
import java.util.List;

/**
 * Runs the coupon_info_db statements, where rows are addressed by couponType, packageName and
 * userId together.
 */
public final class CouponInfoDao_Impl implements CouponInfoDao {
    private final pd7 db;

    private final r92<CouponInfoEntity> __insertionAdapterOfCouponInfoEntity;

    private final iv7 __preparedStmtOfDelCouponInfo;

    public CouponInfoDao_Impl(pd7 database) {
        this.db = database;
        this.__insertionAdapterOfCouponInfoEntity = new r92<CouponInfoEntity>(database) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE: a row that clashes with an existing one on a unique key
                // replaces it instead of failing, which makes this call an upsert.
                return "INSERT OR REPLACE INTO `coupon_info_db` (`couponType`,`packageName`,`userId`,`lastShowDate`,`showTimes`,`extraInfo`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(tg8 stmt, CouponInfoEntity couponInfoEntity) {
                // Each nullable column takes its own null branch. showTimes is an int and never
                // null.
                if (couponInfoEntity.getCouponType() == null) {
                    stmt.q(1);
                } else {
                    stmt.i(1, couponInfoEntity.getCouponType());
                }
                if (couponInfoEntity.getPackageName() == null) {
                    stmt.q(2);
                } else {
                    stmt.i(2, couponInfoEntity.getPackageName());
                }
                if (couponInfoEntity.getUserId() == null) {
                    stmt.q(3);
                } else {
                    stmt.i(3, couponInfoEntity.getUserId());
                }
                if (couponInfoEntity.getLastShowDate() == null) {
                    stmt.q(4);
                } else {
                    stmt.i(4, couponInfoEntity.getLastShowDate());
                }
                stmt.k(5, couponInfoEntity.getShowTimes());
                if (couponInfoEntity.getExtraInfo() == null) {
                    stmt.q(6);
                } else {
                    stmt.i(6, couponInfoEntity.getExtraInfo());
                }
            }
        };
        this.__preparedStmtOfDelCouponInfo = new iv7(database) {
            @Override
            public String createQuery() {
                return "delete from coupon_info_db where couponType = ? and packageName = ? and userId = ?";
            }
        };
    }

    /**
     * Empty because every column is a string or a number, so no type converters are needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public long insertOrUpdateCouponInfo(final CouponInfoEntity couponInfoEntity) {
        this.db.assertNotSuspendingTransaction();
        // setTransactionSuccessful is reached only if the insert returns. If the insert throws,
        // the transaction ends without being marked successful.
        this.db.beginTransaction();
        try {
            long rowId = this.__insertionAdapterOfCouponInfoEntity.insertAndReturnId(couponInfoEntity);
            this.db.setTransactionSuccessful();
            return rowId;
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void delCouponInfo(String couponType, String packageName, String userId) {
        this.db.assertNotSuspendingTransaction();
        // All three keys are bound before the transaction opens. In SQL `= NULL` is never true, so
        // a null key deletes nothing.
        tg8 stmt = this.__preparedStmtOfDelCouponInfo.acquire();
        if (couponType == null) {
            stmt.q(1);
        } else {
            stmt.i(1, couponType);
        }
        if (packageName == null) {
            stmt.q(2);
        } else {
            stmt.i(2, packageName);
        }
        if (userId == null) {
            stmt.q(3);
        } else {
            stmt.i(3, userId);
        }
        this.db.beginTransaction();
        try {
            // The result is discarded, so callers cannot tell whether a row was removed.
            stmt.b0();
            this.db.setTransactionSuccessful();
        } finally {
            // The statement is released even when the delete throws, and only after the
            // transaction is closed.
            this.db.endTransaction();
            this.__preparedStmtOfDelCouponInfo.release(stmt);
        }
    }

    @Override
    public CouponInfoEntity getCouponInfo(String couponType, String packageName, String userId) {
        CouponInfoEntity couponInfoEntity;
        // limit 1 means at most one row is read. As with the delete, a null key matches no row.
        RoomSQLiteQuery query = RoomSQLiteQuery.a("select * from coupon_info_db where couponType = ? and packageName = ? and userId = ? limit 1", 3);
        if (couponType == null) {
            query.q(1);
        } else {
            query.i(1, couponType);
        }
        if (packageName == null) {
            query.q(2);
        } else {
            query.i(2, packageName);
        }
        if (userId == null) {
            query.q(3);
        } else {
            query.i(3, userId);
        }
        this.db.assertNotSuspendingTransaction();
        Cursor cursor = uj1.f(this.db, query, false, null);
        try {
            int couponTypeIndex = rh1.e(cursor, "couponType");
            int packageNameIndex = rh1.e(cursor, "packageName");
            int userIdIndex = rh1.e(cursor, "userId");
            int lastShowDateIndex = rh1.e(cursor, "lastShowDate");
            int showTimesIndex = rh1.e(cursor, "showTimes");
            int extraInfoIndex = rh1.e(cursor, "extraInfo");
            if (cursor.moveToFirst()) {
                couponInfoEntity = new CouponInfoEntity();
                couponInfoEntity.setCouponType(cursor.isNull(couponTypeIndex) ? null : cursor.getString(couponTypeIndex));
                couponInfoEntity.setPackageName(cursor.isNull(packageNameIndex) ? null : cursor.getString(packageNameIndex));
                couponInfoEntity.setUserId(cursor.isNull(userIdIndex) ? null : cursor.getString(userIdIndex));
                couponInfoEntity.setLastShowDate(cursor.isNull(lastShowDateIndex) ? null : cursor.getString(lastShowDateIndex));
                couponInfoEntity.setShowTimes(cursor.getInt(showTimesIndex));
                couponInfoEntity.setExtraInfo(cursor.isNull(extraInfoIndex) ? null : cursor.getString(extraInfoIndex));
            } else {
                couponInfoEntity = null;
            }
            return couponInfoEntity;
        } finally {
            // Cursor and query are closed in finally, so they are freed even when a column lookup
            // or read throws.
            cursor.close();
            query.C();
        }
    }
}
