// Stand-in for the maker's KFS security SDK: thrown when a parameter is invalid.
package com.huawei.wisesecurity.kfs.exception;

public class ParamException extends KfsException {
    public ParamException(String message) {
        super(message);
    }
}
