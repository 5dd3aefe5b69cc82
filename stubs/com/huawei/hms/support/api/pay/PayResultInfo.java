// Stand-in for the HMS pay kit: what the payment screen hands back.
package com.huawei.hms.support.api.pay;

/**
 * Only code and message are set; other getters give null, unlike the kit, which fills them from
 * the payment answer.
 */
public class PayResultInfo {
    private int returnCode;
    private String errMsg;
    private String userName;
    private String orderID;
    private String amount;
    private String currency;
    private String country;
    private String time;
    private String requestId;
    private String withholdID;
    private String sign;
    private String newSign;
    private String signatureAlgorithm;

    public PayResultInfo(int returnCode, String errMsg) {
        this.returnCode = returnCode;
        this.errMsg = errMsg;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getUserName() {
        return userName;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getAmount() {
        return amount;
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

    public String getWithholdID() {
        return withholdID;
    }

    public String getSign() {
        return sign;
    }

    public String getNewSign() {
        return newSign;
    }

    public String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }
}
