/*
 * Unchecked exception for internal app errors, carrying a message and optionally a cause.
 */
package com.huawei.fastapp;

/**
 * App内部异常类
 */
public class AppException extends RuntimeException {

    public AppException(String message) {
        super(message);
    }

    public AppException(String message, Throwable cause) {

        super(message, cause);
    }
}
