/*
 * Holds one expiry-reminder record: a single coupon rather than the coupon list of the asset and
 * claim records, plus a list of entrance entries and a notice, all stored exactly as their setters
 * receive them.
 */
package com.huawei.quickgame.coupon.expire.bean;

import java.util.List;

/**
* 优惠券到期提醒信息实体类
*/
public class CouponEntranceData {
    private CouponInfo couponInfo;
    private List<EntranceInfo> entrances;
    private NoticeInfo noticeInfo;

    public CouponInfo getCouponInfo() {
        return couponInfo;
    }

    public List<EntranceInfo> getEntrances() {
        return entrances;
    }

    public NoticeInfo getNoticeInfo() {
        return noticeInfo;
    }

    public void setCouponInfo(CouponInfo couponInfo) {
        this.couponInfo = couponInfo;
    }

    public void setEntrances(List<EntranceInfo> entrances) {
        this.entrances = entrances;
    }

    public void setNoticeInfo(NoticeInfo noticeInfo) {
        this.noticeInfo = noticeInfo;
    }
}
