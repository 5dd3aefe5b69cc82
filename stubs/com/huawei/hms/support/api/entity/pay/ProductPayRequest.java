// Stand-in for the HMS pay kit: a product payment's request (filled by the caller).
package com.huawei.hms.support.api.entity.pay;

public class ProductPayRequest {
    public String merchantId;
    public String applicationID;
    public String productNo;
    public String requestId;
    public Integer sdkChannel;
    public String urlVer;
    public String url;
    public String merchantName;
    public String serviceCatalog;
    public String extReserved;
    public String sign;
}
