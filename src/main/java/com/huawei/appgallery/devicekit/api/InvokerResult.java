/*
 * Holds a return code and an optional delivery country from a store call; RTNCODE_OK (0) marks
 * success, and the country may be null.
 */
package com.huawei.appgallery.devicekit.api;

import androidx.annotation.Nullable;

public class InvokerResult {
    /**
     * result OK
     */
    public static final int RTNCODE_OK = 0;

    private int rtnCode;
    private String deliverCountry;

    public InvokerResult(int rtnCode, @Nullable String deliverCountry) {
        this.rtnCode = rtnCode;
        this.deliverCountry = deliverCountry;
    }

    @Nullable
    public String getDeliverCountry() {
        return deliverCountry;
    }

    public int getRtnCode() {
        return rtnCode;
    }
}
