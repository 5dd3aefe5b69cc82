/*
 * Holds what the cashier picker returned. handlePayResult fills it from the pickerResult string in
 * the payment reply, passing null as the fallback when that string cannot be parsed, so callers
 * must allow for a missing picker result.
 */
package com.huawei.ascf.framework.capability.hmsservices;

import com.huawei.ascf.common.proguard.KeepNotProguard;

/**
 * PickerResult
 *
 */
@KeepNotProguard
public class PickerResult {
    private String selectedPaymentType;
    private String clientToken;
    private String payload;

    public String getSelectedPaymentType() {
        return selectedPaymentType;
    }

    public String getClientToken() {
        return clientToken;
    }

    public String getPayload() {
        return payload;
    }

    public void setSelectedPaymentType(String selectedPaymentType) {
        this.selectedPaymentType = selectedPaymentType;
    }

    public void setClientToken(String clientToken) {
        this.clientToken = clientToken;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
