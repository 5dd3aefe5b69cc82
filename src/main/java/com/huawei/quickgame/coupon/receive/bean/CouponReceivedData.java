/*
 * Holds one entry of received-coupon data: a list of coupon records and a list of entrance
 * records. Each list is stored and returned as the same reference, with no copying or null checks.
 */
package com.huawei.quickgame.coupon.receive.bean;

import com.huawei.quickgame.coupon.expire.bean.CouponInfo;
import com.huawei.quickgame.coupon.expire.bean.EntranceInfo;

import java.util.List;

public class CouponReceivedData {
    private List<CouponInfo> couponInfos;
    private List<EntranceInfo> entrances;

    public List<CouponInfo> getCouponInfos() {
        return couponInfos;
    }

    public List<EntranceInfo> getEntrances() {
        return entrances;
    }

    /**
     * Replaces the whole list that getCouponInfos returns; passing null makes that getter return
     * null.
     */
    public void setCouponInfo(List<CouponInfo> couponInfos) {
        this.couponInfos = couponInfos;
    }

    public void setEntrances(List<EntranceInfo> entrances) {
        this.entrances = entrances;
    }
}
