/*
 * Holds an error code and message as a mutable pair, readable and writable through plain getters
 * and setters or the public fields.
 */
package com.huawei.fastapp;

/**
 * Obtain the error message.
 *
 */
public class ErrorInfo2 extends FastAppInfo2 {
    public int errorCode;

    public String errorMessage;

    /**
     * Both values are stored as given, with no check on the code or the message.
     */
    public ErrorInfo2(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
