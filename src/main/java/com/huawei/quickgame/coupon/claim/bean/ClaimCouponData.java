/*
 * Holds one claimable campaign entry: its id, its start and end dates as strings, the coupons on
 * offer, entrance entries and a notice. It reuses the coupon, entrance and notice types that the
 * asset and expiry records also use, so a change to those types reaches all three records.
 */
package com.huawei.quickgame.coupon.claim.bean;

import com.huawei.quickgame.coupon.expire.bean.CouponInfo;
import com.huawei.quickgame.coupon.expire.bean.EntranceInfo;
import com.huawei.quickgame.coupon.expire.bean.NoticeInfo;

import java.util.List;

public class ClaimCouponData {
    private String campaignId;
    private List<CouponInfo> couponInfos;
    private List<EntranceInfo> entrances;
    private NoticeInfo noticeInfo;
    /**
     * Both dates are kept as raw strings with no parsing or order check, so an end date earlier
     * than the start date passes through unchanged.
     */
    private String partEndDate;
    private String partStartDate;

    public String getCampaignId() {
        return campaignId;
    }

    public List<CouponInfo> getCouponInfos() {
        return couponInfos;
    }

    public List<EntranceInfo> getEntrances() {
        return entrances;
    }

    public NoticeInfo getNoticeInfo() {
        return noticeInfo;
    }

    public String getPartEndDate() {
        return partEndDate;
    }

    public String getPartStartDate() {
        return partStartDate;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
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

    public void setPartEndDate(String partEndDate) {
        this.partEndDate = partEndDate;
    }

    public void setPartStartDate(String partStartDate) {
        this.partStartDate = partStartDate;
    }
}
