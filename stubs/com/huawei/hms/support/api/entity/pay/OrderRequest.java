// Stand-in for the HMS pay kit: the order query's request (filled by the caller, read by nobody here).
package com.huawei.hms.support.api.entity.pay;

public class OrderRequest {
    public String requestId;
    public String merchantId;
    public String keyType;
    public String time;
    public String sign;
}
