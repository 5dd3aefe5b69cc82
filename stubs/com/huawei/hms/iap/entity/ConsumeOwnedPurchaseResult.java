// Stand-in for the HMS in-app purchase kit's ConsumeOwnedPurchaseResult: a plain value holder.
package com.huawei.hms.iap.entity;

import java.util.List;
import com.huawei.hms.support.api.client.Status;

public class ConsumeOwnedPurchaseResult extends BaseResult {
    private String consumePurchaseData;

    private String dataSignature;

    private String signatureAlgorithm;

    public String getConsumePurchaseData() {
        return consumePurchaseData;
    }

    public void setConsumePurchaseData(String consumePurchaseData) {
        this.consumePurchaseData = consumePurchaseData;
    }

    public String getDataSignature() {
        return dataSignature;
    }

    public void setDataSignature(String dataSignature) {
        this.dataSignature = dataSignature;
    }

    public String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    public void setSignatureAlgorithm(String signatureAlgorithm) {
        this.signatureAlgorithm = signatureAlgorithm;
    }

}
