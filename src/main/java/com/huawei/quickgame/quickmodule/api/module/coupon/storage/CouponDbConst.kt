/*
 * Holds the coupon table and column names that CouponInfoEntity, CouponInfoDao and the 5→6
 * migration all use, so the annotations and the hand-written SQL refer to the same strings.
 */
package com.huawei.quickgame.quickmodule.api.module.coupon.storage

/**
 * 优惠券信息表常量
 */
interface CouponDbConst {
    /**
     * These are const vals in a companion object so that they are compile-time constants, which
     * Room's annotation arguments require.
     */
    companion object {
        /**
         * 优惠券信息表名
         */
        const val TABLE_NAME_COUPON = "coupon_info_db"

        /**
         * 优惠券类型字段名
         */
        const val COLUMN_NAME_COUPON_TYPE = "couponType"

        /**
         * 包名字段名
         */
        const val COLUMN_NAME_PACKAGE_NAME = "packageName"

        /**
         * 用户ID字段名
         */
        const val COLUMN_NAME_USER_ID = "userId"

        /**
         * 上次展示日期名
         */
        const val COLUMN_NAME_LAST_SHOW_DATE = "lastShowDate"

        /**
         * 展示次数字段名
         */
        const val COLUMN_NAME_SHOW_TIME = "showTimes"

        /**
         * 内容字段名
         */
        const val COLUMN_NAME_EXTRA_INFO = "extraInfo"
    }
}
