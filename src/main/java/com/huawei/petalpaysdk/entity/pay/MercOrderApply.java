package com.huawei.petalpaysdk.entity.pay;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.huawei.petalpaysdk.PayLog;

import java.lang.reflect.Type;

/**
 * Top-level order request, converted to and from JSON with Gson. Each field name is its JSON key.
 */
public class MercOrderApply {

    /**
     * Transaction order
     */
    private MercOrder mercOrder;

    /**
     * Transaction authentication
     */
    private String authId;

    /**
     * Additional information for transactions
     */
    private MercAppendRule mercAppendRule;

    /**
     * Allocation processing method
     */
    private String allocationType;

    /**
     * Payment completion callback address
     */
    private String callbackUrl;

    /*
     * Payment completes the return page
     */
    private String returnUrl;

    /*
     * Encrypted information
     */
    private String sign;

    /*
     * Signature type
     */
    private String signType;

    /*
     * Payload
     */
    private String payload;

    /**
     * from json
     * @param json
     */
    public static MercOrderApply fromJson(String json) {
        // Any parse failure, including malformed JSON, is logged and turned into null. A null or
        // empty string also yields null, so callers must check the result.
        Gson gson = new GsonBuilder().create();
        // This gives the same type as MercOrderApply.class, since the class is not generic.
        Type type = new TypeToken<MercOrderApply>() {
        }.getType();
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            PayLog.logError("MercOrderApply JSONException", false);
        }

        return null;
    }

    /**
     * to json
     * @param mercOrderApply
     */
    public static String toJson(MercOrderApply mercOrderApply) {
        // Gson leaves out null fields by default, so unset values do not appear in the output.
        // Nested objects are written recursively.
        Gson gson = new GsonBuilder().create();
        return gson.toJson(mercOrderApply);
    }

    /**
     * getAllocationType
     * @return allocationType
     */
    public String getAllocationType() {
        return allocationType;
    }
    /**
     * getAuthId
     * @return authId
     */
    public String getAuthId() {
        return authId;
    }

    /**
     * getCallbackUrl
     * @return callbackUrl
     */
    public String getCallbackUrl() {
        return callbackUrl;
    }

    /**
     * getMercAppendRule
     * @return mercAppendRule
     */
    public MercAppendRule getMercAppendRule() {
        return mercAppendRule;
    }

    /**
     * getMercOrder
     * @return mercOrder
     */
    public MercOrder getMercOrder() {
        return mercOrder;
    }

    /**
     * getPayload
     * @return payload
     */
    public String getPayload() {
        return payload;
    }

    /**
     * getReturnUrl
     * @return returnUrl
     */
    public String getReturnUrl() {
        return returnUrl;
    }

    /**
     * getSign
     * @return sign
     */
    public String getSign() {
        return sign;
    }

    /**
     * getSignType
     * @return signType
     */
    public String getSignType() {
        return signType;
    }

    /**
     * setAllocationType
     * @param allocationType
     */
    public void setAllocationType(String allocationType) {
        this.allocationType = allocationType;
    }

    /**
     * setAuthId
     * @param authId
     */
    public void setAuthId(String authId) {
        this.authId = authId;
    }

    /**
     * setCallbackUrl
     * @param callbackUrl
     */
    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    /**
     * setMercAppendRule
     * @param mercAppendRule
     */
    public void setMercAppendRule(MercAppendRule mercAppendRule) {
        this.mercAppendRule = mercAppendRule;
    }

    /**
     * setMercOrder
     * @param mercOrder
     */
    public void setMercOrder(MercOrder mercOrder) {
        this.mercOrder = mercOrder;
    }

    /**
     * setPayload
     * @param payload
     */
    public void setPayload(String payload) {
        this.payload = payload;
    }

    /**
     * setReturnUrl
     * @param returnUrl
     */
    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    /**
     * setSign
     * @param sign
     */
    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * setSignType
     * @param signType
     */
    public void setSignType(String signType) {
        this.signType = signType;
    }
}
