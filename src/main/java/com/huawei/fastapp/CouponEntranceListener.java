package com.huawei.fastapp;

/**
 * Told of a coupon reminder to show in the game's coupon entrance: the event type is one of
 * CouponConstants.CouponEventType (nearExpireCoupon, assetReminder, claimCoupon).
 */
public interface CouponEntranceListener {
    void onResult(String eventType);
}
