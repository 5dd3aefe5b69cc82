/*
 * Holds one purchase entry for serialization to JSON: IapModule stores the raw purchase data
 * string in jwsPurchaseOrder and its signature string in jwsSubscriptionStatus, while type keeps
 * its int default of 0 unless setType is called.
 */
package com.huawei.ascf.api.iap;

import com.huawei.ascf.common.proguard.KeepNotProguard;

@KeepNotProguard
public class PurchaseData {

    private String jwsPurchaseOrder;
    private String jwsSubscriptionStatus;
    private int type;

    public String getJwsPurchaseOrder() {
        return jwsPurchaseOrder;
    }

    public String getJwsSubscriptionStatus() {
        return jwsSubscriptionStatus;
    }

    public int getType() {
        return type;
    }

    public void setJwsPurchaseOrder(String jwsPurchaseOrder) {
        this.jwsPurchaseOrder = jwsPurchaseOrder;
    }

    public void setJwsSubscriptionStatus(String jwsSubscriptionStatus) {
        this.jwsSubscriptionStatus = jwsSubscriptionStatus;
    }

    public void setType(int type) {
        this.type = type;
    }
}
