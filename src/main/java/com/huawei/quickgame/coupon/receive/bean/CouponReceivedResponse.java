/*
 * Models the reply to a received-coupon query: a list of CouponReceivedData entries plus a return
 * code that isOK compares with zero.
 */
package com.huawei.quickgame.coupon.receive.bean;

import java.util.List;

public class CouponReceivedResponse {
    private static final int RESP_SUC = 0;

    private List<CouponReceivedData> dataDetail;

    private int hasNextPage;

    /**
     * The code starts at -1, so a response whose code is never set reports isOK as false.
     */
    private int rtnCode = -1;

    private int total;

    public List<CouponReceivedData> getDataDetail() {
        return dataDetail;
    }

    public int getRtnCode() {
        return rtnCode;
    }

    public boolean isOK() {
        return rtnCode == RESP_SUC;
    }


    public void setDataDetail(List<CouponReceivedData> dataDetail) {
        this.dataDetail = dataDetail;
    }

    public void setRtnCode(int rtnCode) {
        this.rtnCode = rtnCode;
    }
}
