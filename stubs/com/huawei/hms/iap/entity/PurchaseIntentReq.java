// Stand-in for the HMS in-app purchase kit's PurchaseIntentReq: a plain value holder.
package com.huawei.hms.iap.entity;

import java.util.List;
import com.huawei.hms.support.api.client.Status;

public class PurchaseIntentReq {
    private String productId;

    private int priceType;

    private String developerPayload;

    private String reservedInfor;

    private String signatureAlgorithm;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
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
