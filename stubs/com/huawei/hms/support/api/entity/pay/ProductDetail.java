// Stand-in for the HMS pay kit: one product of a product query's answer.
package com.huawei.hms.support.api.entity.pay;

public class ProductDetail {
    private String productNo;
    private String productName;
    private String productDesc;
    private String price;
    private long microsPrice;
    private String currency;
    private String country;

    public String getProductNo() {
        return productNo;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getPrice() {
        return price;
    }

    public long getMicrosPrice() {
        return microsPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCountry() {
        return country;
    }
}
