package com.huawei.fastapp;

/**
 * The outcome of one server request for the method-time report: HTTP status, return code and
 * message.
 */
public class MethodTimeEvent {
    private int httpCode;

    private int rtnCode;

    private String errMsg;

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public int getRtnCode() {
        return rtnCode;
    }

    public void setRtnCode(int rtnCode) {
        this.rtnCode = rtnCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
