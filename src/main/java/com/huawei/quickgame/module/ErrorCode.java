/*
 * Defines numeric result codes for module method calls: 0 for success, -1 for failure, -2 for an
 * exception, and 202 for a bad parameter.
 */
package com.huawei.quickgame.module;

/**
 * 模块方法调用错误码
 */
enum ErrorCode {
    /**
     * 成功
     */
    SUCCESS_CODE(0),
    /**
     * 失败
     */
    FAILED_CODE(-1),
    /**
     * 异常
     */
    EXEPTION_CODE(-2),

    /**
     * 参数错误
     */
    PARAMETER_ERROR(202);

    private final int errorCodeValue;

    ErrorCode(int value) {
        this.errorCodeValue = value;
    }

    public int getErrorCodeValue() {
        return errorCodeValue;
    }
}
