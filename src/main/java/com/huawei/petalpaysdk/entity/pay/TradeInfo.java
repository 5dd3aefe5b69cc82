package com.huawei.petalpaysdk.entity.pay;

/**
 * Only currency and payLoad have setters. All other fields are private with no constructor, so
 * they can be filled only by reflection.
 */
public class TradeInfo {

    private static final String TAG = "TradeInfo";

    /**
     * System transaction order no.
     */
    private String sysTransOrderNo;

    /**
     * Merchant order no.
     */
    private String mercOrderNo;

    /**
     * Trade summary
     */
    private String tradeSummary;

    /**
     * Payment result
     */
    private String transOrderRst;

    /**
     * Order amount
     */
    private long orderAmount;

    /**
     * Currency
     */
    private String currency;

    /**
     * Merchant no.
     */
    private String mercNo;

    /**
     * Create time
     */
    private String createTime;

    /*
     * Signature in the order content information
     */
    private String sign;

    /*
     * Signature public key certificate DN
     */
    private String certDN;

    /*
     * Signature type
     */
    private String signType;

    /*
     * Payload
     */
    private String payLoad;

    /**
     * get certDN
     * @return certDN
     */
    public String getCertDN() {
        return certDN;
    }

    /**
     * get create time
     * @return createTime
     */
    public String getCreateTime() {
        return createTime;
    }

    /**
     * get currency
     * @return currency
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * get mercNo
     * @return mercNo
     */
    public String getMercNo() {
        return mercNo;
    }

    /**
     * get mercOrderNo
     * @return mercOrderNo
     */
    public String getMercOrderNo() {
        return mercOrderNo;
    }

    /**
     * get orderAmount
     * @return orderAmount
     */
    public long getOrderAmount() {
        // A long that reads 0 when never filled.
        return orderAmount;
    }

    /**
     * get payLoad
     * @return payLoad
     */
    public String getPayLoad() {
        // The field and its accessors are spelled payLoad, unlike payload in MercOrderApply. A
        // name-based mapper treats these as different keys.
        return payLoad;
    }

    /**
     * get sign
     * @return sign
     */
    public String getSign() {
        return sign;
    }

    /**
     * get signType
     * @return signType
     */
    public String getSignType() {
        return signType;
    }

    /**
     * get sysTransOrderNo
     * @return sysTransOrderNo
     */
    public String getSysTransOrderNo() {
        return sysTransOrderNo;
    }

    /**
     * get tradeSummary
     * @return tradeSummary
     */
    public String getTradeSummary() {
        return tradeSummary;
    }

    /**
     * get transOrderRst
     * @return transOrderRst
     */
    public String getTransOrderRst() {
        return transOrderRst;
    }

    /**
     * set currency
     * @param currency
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * set payLoad
     * @param payLoad
     */
    public void setPayLoad(String payLoad) {
        this.payLoad = payLoad;
    }
}
