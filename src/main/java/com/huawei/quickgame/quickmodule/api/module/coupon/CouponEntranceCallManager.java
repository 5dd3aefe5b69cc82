/*
 * Eagerly created singleton holding one ICouponEntranceCall; getCouponEntrance returns null until
 * setCouponEntrance runs, and each set replaces the earlier value.
 */
package com.huawei.quickgame.quickmodule.api.module.coupon;

public class CouponEntranceCallManager {

    private static final CouponEntranceCallManager INSTANCE = new CouponEntranceCallManager();

    private ICouponEntranceCall mCouponEntrance;

    private CouponEntranceCallManager() {
    }

    public static CouponEntranceCallManager getInstance() {
        return INSTANCE;
    }

    public ICouponEntranceCall getCouponEntrance() {
        return mCouponEntrance;
    }

    public void setCouponEntrance(ICouponEntranceCall couponEntranceCall) {
        mCouponEntrance = couponEntranceCall;
    }
}
