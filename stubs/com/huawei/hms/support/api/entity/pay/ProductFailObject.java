// Stand-in for the HMS pay kit: a product that a product query could not answer.
package com.huawei.hms.support.api.entity.pay;

public class ProductFailObject {
    private String productNo;
    private String code;
    private String msg;

    public String getProductNo() {
        return productNo;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
