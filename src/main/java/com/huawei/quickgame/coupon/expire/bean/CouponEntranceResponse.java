/*
 * Wraps an expiry-reminder response with a return code and a list of records, and picks out the
 * first record for callers.
 */
package com.huawei.quickgame.coupon.expire.bean;

import java.util.List;

/**
* 优惠券到期提醒信息实体类
*/
public class CouponEntranceResponse {
    private static final int RESP_SUC = 0;
    private int rtnCode = -1;
    private List<CouponEntranceData> dataDetail;

    public List<CouponEntranceData> getDataDetail() {
        return dataDetail;
    }

    public int getRtnCode() {
        return rtnCode;
    }

    public boolean isOK() {
        return rtnCode == RESP_SUC;
    }

    /**
    * 解析优惠券到期提醒信息
    *
    * @return CouponEntranceData
    */
    public CouponEntranceData parseData() {
        // Returns null for a missing or empty list, so callers must null-check the result; when
        // there are several records only index 0 is returned and the rest are ignored.
        if (dataDetail == null || dataDetail.isEmpty()) {
            return null;
        }
        return dataDetail.get(0);
    }

    public void setDataDetail(List<CouponEntranceData> dataDetail) {
        this.dataDetail = dataDetail;
    }

    public void setRtnCode(int rtnCode) {
        this.rtnCode = rtnCode;
    }
}
