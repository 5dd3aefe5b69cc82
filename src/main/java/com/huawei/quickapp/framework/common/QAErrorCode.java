/*
 * Gives each outcome a string code and an English message. Success is "0" and the errors are
 * negative numbers kept as strings.
 */
package com.huawei.quickapp.framework.common;

/**
 * The error codes the framework reports to its render and statistics listeners.
 */
public enum QAErrorCode {
    QA_SUCCESS("0", "success"),
    /**
     * The two errors differ only in cause: -2013 is a script failure and -2014 is a timeout.
     */
    QA_ERR_JS_EXECUTE("-2013", "JS execute error"),
    QA_ERR_JS_EXECUTE_ANR("-2014", "JS execute timeout, the page does not respond");

    private final String errorCode;
    private final String errorMsg;

    QAErrorCode(String errorCode, String errorMsg) {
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
