// Stand-in for the HMS pay kit: the product query's request (filled by the caller).
package com.huawei.hms.support.api.entity.pay;

public class ProductDetailRequest {
    public String merchantId;
    public String applicationID;
    public String productNos;
    public String requestId;
}
