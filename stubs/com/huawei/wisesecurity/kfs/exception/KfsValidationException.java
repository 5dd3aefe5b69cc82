// Stand-in for the maker's KFS security SDK: thrown when a value breaks a validation constraint.
package com.huawei.wisesecurity.kfs.exception;

public class KfsValidationException extends KfsException {
    public KfsValidationException(String message) {
        super(message);
    }
}
