// Stand-in for the maker's KFS security SDK: thrown when encoding or decoding fails.
package com.huawei.wisesecurity.kfs.exception;

public class CodecException extends KfsException {
    public CodecException(String message) {
        super(message);
    }
}
