// Stand-in for the maker's KFS security SDK: thrown when a crypto operation fails.
package com.huawei.wisesecurity.kfs.exception;

public class CryptoException extends KfsException {
    public CryptoException(String message) {
        super(message);
    }
}
