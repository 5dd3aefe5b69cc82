// Stand-in for the credential SDK's crypto error (outside code): a message and the SDK's error code (l()).
package com.huawei.wisesecurity.ucs.common.exception;

public class UcsCryptoException extends Exception {
    private final long code;

    public UcsCryptoException(long code, String message) {
        super(message);
        this.code = code;
    }

    public long l() {
        return code;
    }
}
