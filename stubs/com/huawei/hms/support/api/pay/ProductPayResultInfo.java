// Stand-in for the HMS pay kit: what the product payment screen hands back.
package com.huawei.hms.support.api.pay;

/**
 * Only code and message are set; other getters give null or 0, unlike the kit, which fills them
 * from the payment answer.
 */
public class ProductPayResultInfo {
    private int returnCode;
    private String errMsg;
    private String merchantId;
    private String orderID;
    private long microsAmount;
    private String currency;
    private String country;
    private String time;
    private String requestId;
    private String productNo;
    private String sign;

    public ProductPayResultInfo(int returnCode, String errMsg) {
        this.returnCode = returnCode;
        this.errMsg = errMsg;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getOrderID() {
        return orderID;
    }

    public long getMicrosAmount() {
        return microsAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCountry() {
        return country;
    }

    public String getTime() {
        return time;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getProductNo() {
        return productNo;
    }

    public String getSign() {
        return sign;
    }
}
