/*
 * Unchecked exception that may carry an ErrorCode along with its message and cause. Only the two
 * constructors that take an ErrorCode set that field.
 */
package com.huawei.ascf.api;

import com.huawei.ascf.common.constant.ErrorCode;

public class AscfException extends RuntimeException {
    /**
     * Stays null when any constructor without an ErrorCode is used, so callers of getErrorCode
     * must handle null.
     */
    private ErrorCode errorCode;

    public AscfException() {}

    public ErrorCode getErrorCode() {
        return this.errorCode;
    }

    public AscfException(String message) {
        super(message);
    }

    public AscfException(String message, Throwable cause) {
        super(message, cause);
    }

    public AscfException(Throwable cause) {
        super(cause);
    }

    public AscfException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public AscfException(ErrorCode errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
