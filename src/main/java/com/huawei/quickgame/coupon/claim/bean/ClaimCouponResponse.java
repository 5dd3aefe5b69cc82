/*
 * Wraps a claim-notice response: a return code, a total count and the list of campaign entries.
 */
package com.huawei.quickgame.coupon.claim.bean;

import java.util.List;

/**
* 优惠券可领取通知实体类
*/
public class ClaimCouponResponse {

    private static final int RESP_SUC = 0;
    private int rtnCode = -1;
    /**
     * Defaults to -1 like rtnCode, so needReceive stays false until a positive total is set.
     */
    private int total = -1;
    private List<ClaimCouponData> dataDetail;

    public List<ClaimCouponData> getDataDetail() {
        return dataDetail;
    }

    public int getRtnCode() {
        return rtnCode;
    }

    public int getTotal() {
        return total;
    }

    public boolean isOK() {
        return rtnCode == RESP_SUC;
    }

    /**
    * 判断是否需要领取通知
    *
    * @return boolean
    */
    public boolean needReceive() {
        // Only a strictly positive count gives true: a total of 2 gives true, while 0 or the unset
        // -1 gives false.
        return total > 0;
    }

    public void setDataDetail(List<ClaimCouponData> dataDetail) {
        this.dataDetail = dataDetail;
    }

    public void setRtnCode(int rtnCode) {
        this.rtnCode = rtnCode;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
