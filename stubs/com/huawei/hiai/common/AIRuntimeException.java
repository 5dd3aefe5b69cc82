// Stand-in for the AI engine's runtime exception, carrying an error code.
package com.huawei.hiai.common;

public class AIRuntimeException extends RuntimeException {
    private final int mErrorCode;

    public AIRuntimeException(int errorCode) {
        super("AI error " + errorCode);
        mErrorCode = errorCode;
    }

    public AIRuntimeException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
