// Stand-in for the HMS in-app purchase kit's OwnedPurchasesReq: a plain value holder.
package com.huawei.hms.iap.entity;

import java.util.List;
import com.huawei.hms.support.api.client.Status;

public class OwnedPurchasesReq {
    private int priceType;

    private String continuationToken;

    private String reservedInfor;

    private String signatureAlgorithm;

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public String getContinuationToken() {
        return continuationToken;
    }

    public void setContinuationToken(String continuationToken) {
        this.continuationToken = continuationToken;
    }

    public String getReservedInfor() {
        return reservedInfor;
    }

    public void setReservedInfor(String reservedInfor) {
        this.reservedInfor = reservedInfor;
    }

    public String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    public void setSignatureAlgorithm(String signatureAlgorithm) {
        this.signatureAlgorithm = signatureAlgorithm;
    }

}
