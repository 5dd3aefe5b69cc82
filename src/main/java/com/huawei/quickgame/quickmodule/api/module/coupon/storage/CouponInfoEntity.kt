/*
 * Maps one row of the coupon table: how many times a coupon type was shown to a user in an app,
 * and on which date.
 */
package com.huawei.quickgame.quickmodule.api.module.coupon.storage

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * 优惠券信息表
 */
@Entity(tableName = CouponDbConst.TABLE_NAME_COUPON, primaryKeys = [CouponDbConst.COLUMN_NAME_COUPON_TYPE,
    CouponDbConst.COLUMN_NAME_PACKAGE_NAME, CouponDbConst.COLUMN_NAME_USER_ID])
/**
 * Every property has a default value, which gives Room a no-argument constructor that it fills
 * through the setters. Because the Kotlin types are non-null, the migration declares every column
 * NOT NULL.
 */
class CouponInfoEntity {
    /**
     * 优惠券类型
     */
    @ColumnInfo(name = CouponDbConst.COLUMN_NAME_COUPON_TYPE)
    var couponType: String = ""

    /**
     * 应用包名
     */
    @ColumnInfo(name = CouponDbConst.COLUMN_NAME_PACKAGE_NAME)
    var packageName: String = ""

    /**
     * 用户ID
     */
    @ColumnInfo(name = CouponDbConst.COLUMN_NAME_USER_ID)
    var userId: String = ""

    /**
     * 上次展示日期
     */
    @ColumnInfo(name = CouponDbConst.COLUMN_NAME_LAST_SHOW_DATE)
    var lastShowDate: String = ""

    /**
     * 展示次数
     */
    @ColumnInfo(name = CouponDbConst.COLUMN_NAME_SHOW_TIME, defaultValue = "0")
    var showTimes: Int = 0

    /**
     * 业务内容
     */
    @ColumnInfo(name = CouponDbConst.COLUMN_NAME_EXTRA_INFO)
    var extraInfo: String = ""

}
