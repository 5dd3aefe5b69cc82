package com.huawei.petalpaysdk.entity.pay;

import java.util.List;

/**
 * Part of MercOrderApply's JSON. Gson maps each field by its name, so renaming a field changes the
 * key it reads and writes. Fields absent from the JSON stay null, and totalAmount stays 0.
 */
public class MercOrder {

    /**
     * Merchant number
     */
    private String mercNo;

    /**
     * Collection dealer number
     */
    private String collectionMercNo;

    /**
     * Subordinate offers
     */
    private List<SubMercOrder> subMercOrders;

    /**
     * App id
     */
    private String appId;

    /**
     * Merchant order number
     */
    private String mercOrderNo;

    /**
     * Order expiration time
     */
    private String tradeExpireTime;

    /**
     * Transaction description
     */
    private String tradeSummary;

    /**
     * Order amount
     */
    private long totalAmount;

    /**
     * Currency
     */
    private String currency;

    /**
     * Commodity information
     */
    private GoodsInfo goodsInfo;

    /**
     * getAppId
     * @return appId
     */
    public String getAppId() {
        return appId;
    }

    /**
     * getCollectionMercNo
     * @return collectionMercNo
     */
    public String getCollectionMercNo() {
        return collectionMercNo;
    }

    /**
     * getCurrency
     * @return currency
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * getGoodsInfo
     * @return goodsInfo
     */
    public GoodsInfo getGoodsInfo() {
        return goodsInfo;
    }

    /**
     * getMercNo
     * @return mercNo
     */
    public String getMercNo() {
        return mercNo;
    }

    /**
     * getMercOrderNo
     * @return mercOrderNo
     */
    public String getMercOrderNo() {
        return mercOrderNo;
    }

    /**
     * getSubMercOrders
     * @return subMercOrders
     */
    public List<SubMercOrder> getSubMercOrders() {
        return subMercOrders;
    }

    /**
     * getTotalAmount
     * @return totalAmount
     */
    public long getTotalAmount() {
        // A plain long with no unit or range check here. A value of 0 can also mean the key was
        // absent.
        return totalAmount;
    }

    /**
     * getTradeExpireTime
     * @return tradeExpireTime
     */
    public String getTradeExpireTime() {
        // Returned as stored. Nothing here parses or checks the time format.
        return tradeExpireTime;
    }

    /**
     * getTradeSummary
     * @return tradeSummary
     */
    public String getTradeSummary() {
        return tradeSummary;
    }

    /**
     * setAppId
     * @param appId
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * setCollectionMercNo
     * @param collectionMercNo
     */
    public void setCollectionMercNo(String collectionMercNo) {
        this.collectionMercNo = collectionMercNo;
    }

    /**
     * setCurrency
     * @param currency
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * setGoodsInfo
     * @param goodsInfo
     */
    public void setGoodsInfo(GoodsInfo goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    /**
     * setMercNo
     * @param mercNo
     */
    public void setMercNo(String mercNo) {
        this.mercNo = mercNo;
    }

    /**
     * setMercOrderNo
     * @param mercOrderNo
     */
    public void setMercOrderNo(String mercOrderNo) {
        this.mercOrderNo = mercOrderNo;
    }

    /**
     * setSubMercOrders
     * @param subMercOrders
     */
    public void setSubMercOrders(List<SubMercOrder> subMercOrders) {
        // Keeps the given list itself, so later changes to that list show in this order and in its
        // JSON.
        this.subMercOrders = subMercOrders;
    }

    /**
     * setTotalAmount
     * @param totalAmount
     */
    public void setTotalAmount(long totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * setTradeExpireTime
     * @param tradeExpireTime
     */
    public void setTradeExpireTime(String tradeExpireTime) {
        this.tradeExpireTime = tradeExpireTime;
    }

    /**
     * setTradeSummary
     * @param tradeSummary
     */
    public void setTradeSummary(String tradeSummary) {
        this.tradeSummary = tradeSummary;
    }
}
