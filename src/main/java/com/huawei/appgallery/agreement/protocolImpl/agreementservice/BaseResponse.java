/*
 * Base for service responses, holding a return code and a response code along with the shared
 * status constants for them.
 */
package com.huawei.appgallery.agreement.protocolImpl.agreementservice;

public class BaseResponse {
    public static final int RTN_CODE_OK = 0;
    public static final int OK = 0;
    public static final int ERROR = 1;
    public static final int TIMEOUT = 2;
    public static final int NETWORK_ERROR = 3;
    public static final int PARSE_ERROR = 4;
    public static final int REQ_PARAM_ERROR = 5;
    /**
     * Starts at RTN_CODE_OK (0).
     */
    private int rtnCode_ = 0;
    /**
     * Starts at ERROR (1) until a caller sets it, so a response that was never filled in reads as
     * failed.
     */
    private int responseCode = 1;

    public int getRtnCode_() {
        return rtnCode_;
    }

    public void setRtnCode_(int rtnCode_) {
        this.rtnCode_ = rtnCode_;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }
}
