/*
 * Wraps a response that carries a return code and a list of asset records.
 */
package com.huawei.quickgame.coupon.asset.bean;

import java.util.List;

/**
* 优惠券资产信息
*/
public class CouponAssetResponse {

    private static final int RESP_SUC = 0;
    /**
     * Starts at -1, so a response whose code was never set reports isOK as false; only 0 counts as
     * success.
     */
    private int rtnCode = -1;
    private List<CouponAssetData> dataDetail;

    public List<CouponAssetData> getDataDetail() {
        return dataDetail;
    }

    public int getRtnCode() {
        return rtnCode;
    }

    public boolean isOK() {
        return rtnCode == RESP_SUC;
    }

    public void setDataDetail(List<CouponAssetData> dataDetail) {
        this.dataDetail = dataDetail;
    }

    public void setRtnCode(int rtnCode) {
        this.rtnCode = rtnCode;
    }
}
