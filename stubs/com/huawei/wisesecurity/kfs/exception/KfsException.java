// Stand-in for the maker's KFS security SDK: its base exception, with an error code.
package com.huawei.wisesecurity.kfs.exception;

public class KfsException extends Exception {
    private final int code;

    public KfsException(String message) {
        this(0, message);
    }

    public KfsException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
