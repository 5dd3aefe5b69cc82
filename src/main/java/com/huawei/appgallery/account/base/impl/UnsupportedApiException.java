package com.huawei.appgallery.account.base.impl;

/**
 * Thrown by an account API probe when the API is not supported here; AccountApiChecker reads it as
 * "unsupported".
 */
public class UnsupportedApiException extends RuntimeException {
    public UnsupportedApiException(String message) {
        super(message);
    }
}
