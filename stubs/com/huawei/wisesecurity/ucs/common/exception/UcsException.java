// Stand-in for the credential SDK's error (outside code): a message and the SDK's error code (l()).
package com.huawei.wisesecurity.ucs.common.exception;

public class UcsException extends Exception {
    private final long code;

    public UcsException(long code, String message) {
        super(message);
        this.code = code;
    }

    public long l() {
        return code;
    }
}
