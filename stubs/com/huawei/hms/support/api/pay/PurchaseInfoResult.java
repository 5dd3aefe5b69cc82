// Stand-in for the HMS pay kit: a purchase record query's answer (one page).
package com.huawei.hms.support.api.pay;

import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.PurchaseInfo;

import java.util.List;

/**
 * Only status is set; other getters give null or 0, unlike the kit's answer.
 */
public class PurchaseInfoResult {
    private Status status;
    private int rtnCode;
    private long pageCount;
    private String sign;
    private List<PurchaseInfo> purchaseInfoList;

    public PurchaseInfoResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public int getRtnCode() {
        return rtnCode;
    }

    public long getPageCount() {
        return pageCount;
    }

    public String getSign() {
        return sign;
    }

    public List<PurchaseInfo> getPurchaseInfoList() {
        return purchaseInfoList;
    }
}
