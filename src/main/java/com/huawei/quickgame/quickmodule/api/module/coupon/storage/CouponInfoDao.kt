package com.huawei.quickgame.quickmodule.api.module.coupon.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * 优惠券信息表对应的Dao接口类
 */
@Dao
interface CouponInfoDao {
    /**
     * 按优惠券类型、包名和用户ID查询数据
     *
     * @param couponType 优惠券类型
     * @param packageName 包名
     * @param userId 用户ID
     * @return CouponInfoEntity
     */
    @Query(
            "select * from " + CouponDbConst.TABLE_NAME_COUPON + " where " +
                    CouponDbConst.COLUMN_NAME_COUPON_TYPE + " = :couponType and " +
                    CouponDbConst.COLUMN_NAME_PACKAGE_NAME + " = :packageName and " +
                    CouponDbConst.COLUMN_NAME_USER_ID + " = :userId limit 1")
    /**
     * Returns null when no row matches. The three arguments form the whole primary key, so at most
     * one row can match and limit 1 changes nothing.
     */
    fun getCouponInfo(couponType: String, packageName: String,
                      userId: String): CouponInfoEntity?

    /**
     * 按优惠券类型、包名和用户ID删除优惠券数据
     *
     * @param couponType 优惠券类型
     * @param packageName 包名
     * @param userId 用户ID
     */
    @Query("delete from " + CouponDbConst.TABLE_NAME_COUPON + " where " + CouponDbConst.COLUMN_NAME_COUPON_TYPE + " = " +
        ":couponType and " + CouponDbConst.COLUMN_NAME_PACKAGE_NAME + " = :packageName and " +
        CouponDbConst.COLUMN_NAME_USER_ID + " = :userId")
    /**
     * Deletes at most one row, matched by the full primary key. Does nothing when no row matches.
     */
    fun delCouponInfo(couponType: String, packageName: String, userId: String)

    /**
     * 插入优惠券信息
     *
     * @param couponInfoEntity 优惠券信息
     * @return 插入行ID
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdateCouponInfo(couponInfoEntity: CouponInfoEntity): Long
}
