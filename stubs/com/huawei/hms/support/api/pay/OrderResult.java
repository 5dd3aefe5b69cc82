// Stand-in for the HMS pay kit: an order query's answer (its status, then the order's fields).
package com.huawei.hms.support.api.pay;

import com.huawei.hms.support.api.client.Status;

/**
 * Only the status is set; other getters give null or 0, unlike the kit's filled order answer.
 */
public class OrderResult {
    private Status status;
    private int returnCode;
    private String returnDesc;
    private String requestId;
    private String orderID;
    private String orderStatus;
    private String orderTime;
    private String tradeTime;
    private String sign;

    public OrderResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getReturnDesc() {
        return returnDesc;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public String getSign() {
        return sign;
    }
}
