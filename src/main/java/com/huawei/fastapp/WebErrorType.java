package com.huawei.fastapp;

/**
 * The type of the error to which the webpage fails to be loaded.
 */
public enum WebErrorType {
    /**
     * Storing a certain general error
     */
    GENERAL_ERROR(0),
    /**
     * HTTP error
     */
    HTTP_ERROR(1),
    /**
     * Certificate-related error
     */
    CERTIFICATE_ERROR(2);

    public int code;

    WebErrorType(int code) {
        this.code = code;
    }

    /**
     * Returns the explicit code given at construction, which does not depend on ordinal().
     */
    public int getCode() {
        return code;
    }
}
