/*
 * Counts how many times a coupon has been shown on one date for a given app and user, and reads
 * that count back. Both methods fetch CouponInfoDao from the shared QuickModuleRoomDatabase and
 * stop early when it is null. A write reads the current row, computes the new count from it, and
 * replaces the row keyed by coupon type, package name and user ID.
 */
package com.huawei.quickgame.quickmodule.api.module.coupon.storage

import android.content.Context
import com.huawei.fastapp.utils.FastLogUtils
import com.huawei.quickgame.quickmodule.api.module.QuickModuleRoomDatabase

/**
 * 优惠券展示信息仓库，提供对上次展示日期、展示数据等数据表的增删改查能力。
 */
class CouponInfoRepository {
    companion object {
        private const val TAG = "CouponInfoRepository"
    }

    /**
     * 插入或更新优惠券信息
     *
     * @param context 上下文对象
     * @return 是否成功
     */
    fun insertOrUpdateCouponInfoEntity(context: Context, couponType: String, packageName: String, userId: String,
                                       lastShowDate: String): Boolean {
        val quickModuleRoomDatabase = QuickModuleRoomDatabase.getInstance(context)
        val couponInfoDao = quickModuleRoomDatabase.getCouponInfoDao()
        if (couponInfoDao == null) {
            FastLogUtils.wF(TAG, "insertOrUpdateCouponInfoEntity dao is null")
            return false
        }
        // The stored row is read first because the new count and extraInfo depend on it. The read
        // and the later replace are two separate statements.
        val couponInfoEntity = couponInfoDao.getCouponInfo(couponType, packageName, userId)
        val newCouponInfoEntity = CouponInfoEntity()
        newCouponInfoEntity.couponType = couponType
        newCouponInfoEntity.packageName = packageName
        newCouponInfoEntity.userId = userId
        newCouponInfoEntity.lastShowDate = lastShowDate
        // Dates are compared as plain strings. For example, if the stored row has date D and
        // showTimes 2, a call with D writes showTimes 3 and keeps extraInfo. A call with any other
        // string writes showTimes 1 and clears extraInfo.
        if (couponInfoEntity == null || lastShowDate != couponInfoEntity.lastShowDate) {
            FastLogUtils.iF(TAG, "new date.")
            // 本来没有记录或日期更新，则展示次数置1
            newCouponInfoEntity.showTimes = 1
            newCouponInfoEntity.extraInfo = ""
        } else {
            FastLogUtils.iF(TAG, "same show date, add 1.")
            // 日期相同，则叠加展示次数
            newCouponInfoEntity.showTimes = couponInfoEntity.showTimes + 1
            newCouponInfoEntity.extraInfo = couponInfoEntity.extraInfo
        }
        // REPLACE removes any row with the same three key values and inserts this one, so the call
        // works as insert-or-update.
        val rowId = couponInfoDao.insertOrUpdateCouponInfo(newCouponInfoEntity)
        // Room returns the row ID of the inserted row, and only a positive ID is treated as
        // success.
        if (rowId > 0) {
            FastLogUtils.iF(TAG, "add CouponInfoEntity success.")
            return true
        } else {
            FastLogUtils.eF(TAG, "add CouponInfoEntity failed.")
            return false
        }
    }

    /**
     * 查询展示数据
     *
     * @param context 上下文对象
     * @return Pair<String, Int> first：上次展示日期，second：展示次数
     */
    fun queryShowInfo(context: Context, couponType: String, packageName: String, userId: String): Pair<String, Int>? {
        val quickModuleRoomDatabase = QuickModuleRoomDatabase.getInstance(context)
        val couponInfoDao = quickModuleRoomDatabase.getCouponInfoDao()
        if (couponInfoDao == null) {
            return null
        }
        val couponInfoEntity = couponInfoDao.getCouponInfo(couponType, packageName, userId)
        // Null is returned both when the Dao is missing and when no row matches, so a caller
        // cannot tell these two cases apart.
        return if (couponInfoEntity != null) {
            return Pair(couponInfoEntity.lastShowDate, couponInfoEntity.showTimes)
        } else {
            null
        }
    }
}
