/*
 * Single-method hook taking a context and package name, stored by CouponEntranceCallManager.
 */
package com.huawei.quickgame.quickmodule.api.module.coupon;

import android.content.Context;

public interface ICouponEntranceCall {

    void callCouponEntrance(Context context, String packageName);
}
