package com.huawei.bohr.api.exception;

/**
 * Unchecked error of the expression engine itself: a state or call that a well-formed script never
 * reaches.
 */
public class SystemException extends RuntimeException {
    public SystemException(String message) {
        super(message);
    }

    public static SystemException notSupported() {
        return new SystemException("not supported");
    }

    public static SystemException unsupportedOperation() {
        return new SystemException("unsupported operation");
    }

    public static SystemException internalError() {
        return new SystemException("internal error");
    }
}
