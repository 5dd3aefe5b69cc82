package com.huawei.fastapp;

/**
 * Error information.
 */
public class ErrorResult extends BaseTemplate {
    /**
     * The error message.
     */
    public String errorMessage;
    /**
     * The error code.
     */
    public int errorCode;

    /**
     * Gets the error message.
     *
     * @return errorMessage The error message.
     */
    public String getErrorMessage() {
        // Null until setErrorMessage is called.
        return errorMessage;
    }

    /**
     * Gets the error code.
     *
     * @return errorCode The error code.
     */
    public int getErrorCode() {
        // Returns 0 until a code is set, because the field is a primitive int.
        return errorCode;
    }

    /**
     * Sets the error message.
     *
     * @param errorMessage The error message.
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Sets the error code.
     *
     * @param errorCode The error code.
     */
    public void setErrorCode(int errorCode) {
        // No validation is done; any int is accepted.
        this.errorCode = errorCode;
    }
}
