/*
 * Holds one coupon asset record: a list of coupon details, a list of entrance entries and one
 * notice, each read through a getter and replaced through a setter with no checks or copying, so
 * the lists are kept by reference and stay null until set.
 */
package com.huawei.quickgame.coupon.asset.bean;

import com.huawei.quickgame.coupon.expire.bean.CouponInfo;
import com.huawei.quickgame.coupon.expire.bean.EntranceInfo;
import com.huawei.quickgame.coupon.expire.bean.NoticeInfo;

import java.util.List;

/**
* 优惠券资产信息
*/
public class CouponAssetData {
    private List<CouponInfo> couponInfos;
    private List<EntranceInfo> entrances;
    private NoticeInfo noticeInfo;

    public List<CouponInfo> getCouponInfos() {
        return couponInfos;
    }

    public List<EntranceInfo> getEntrances() {
        return entrances;
    }

    public NoticeInfo getNoticeInfo() {
        return noticeInfo;
    }

    public void setCouponInfos(List<CouponInfo> couponInfos) {
        this.couponInfos = couponInfos;
    }

    public void setEntrances(List<EntranceInfo> entrances) {
        this.entrances = entrances;
    }

    public void setNoticeInfo(NoticeInfo noticeInfo) {
        this.noticeInfo = noticeInfo;
    }
}
