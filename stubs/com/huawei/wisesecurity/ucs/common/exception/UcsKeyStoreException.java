// Stand-in for the credential SDK's key-store error (outside code): a message and the SDK's error code, as UcsException.
package com.huawei.wisesecurity.ucs.common.exception;

public class UcsKeyStoreException extends UcsException {
    public UcsKeyStoreException(long code, String message) {
        super(code, message);
    }
}
