// Stand-in for the HMS pay kit: a payment's request (filled by the caller).
package com.huawei.hms.support.api.entity.pay;

public class PayReq {
    public String productName;
    public String productDesc;
    public String merchantId;
    public String applicationID;
    public String amount;
    public String requestId;
    public int sdkChannel;
    public String urlVer;
    public String sign;
    public String merchantName;
    public String serviceCatalog;
    public String extReserved;
    public String country;
    public String currency;
    public String expireTime;
    public int validTime;
    public String url;
    public String partnerIDs;
}
