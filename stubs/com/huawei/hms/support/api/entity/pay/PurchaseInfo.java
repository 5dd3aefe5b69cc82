// Stand-in for the HMS pay kit: one purchase record.
package com.huawei.hms.support.api.entity.pay;

public class PurchaseInfo {
    private String appId;
    private String merchantId;
    private String productId;
    private String requestId;
    private String tradeTime;

    public String getAppId() {
        return appId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getProductId() {
        return productId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getTradeTime() {
        return tradeTime;
    }
}
