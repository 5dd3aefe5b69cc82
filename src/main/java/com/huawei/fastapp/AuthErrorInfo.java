package com.huawei.fastapp;

/**
 * error info
 */
public class AuthErrorInfo {
    public int errorCode = 0;

    public String message;

    /**
     * get error code
     *
     * @return errorCode
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * get error message
     *
     * @return message
     */
    public String getMessage() {
        return message;
    }

    /**
     * set error code
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * set message
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
