// Stand-in for the Linux-app subsystem SDK's (HSL) error: its package manager service could not be bound.
package com.huawei.hsl.exception;

public class BindServiceException extends Exception {
    public BindServiceException(String message) {
        super(message);
    }
}
