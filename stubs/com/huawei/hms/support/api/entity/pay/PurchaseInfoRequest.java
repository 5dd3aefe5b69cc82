// Stand-in for the HMS pay kit: the purchase record query's request (filled by the caller).
package com.huawei.hms.support.api.entity.pay;

public class PurchaseInfoRequest {
    public String merchantId;
    public String appId;
    public String priceType;
    public String productId;
    public long ts;
    public long pageNo;
    public String sign;
}
