/*
 * Pairs each weex error name with a string code and a message, both set once in the constructor
 * and read only through the getters.
 */
package com.taobao.weex.common;

/**
 * The weex names of the QAErrorCode codes, with the same values.
 */
public enum WXErrorCode {
    WX_SUCCESS("0", "success"),
    /**
     * Codes are strings, so compare them with equals.
     */
    WX_ERR_JS_EXECUTE("-2013", "JS execute error"),
    WX_ERR_JS_EXECUTE_ANR("-2014", "JS execute timeout, the page does not respond");

    private final String errorCode;
    private final String errorMsg;

    WXErrorCode(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
