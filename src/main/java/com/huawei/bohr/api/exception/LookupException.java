package com.huawei.bohr.api.exception;

import com.huawei.fastapp.SourcePosition;

/**
 * Name or type lookup error of the expression engine (type checking).
 */
public class LookupException extends BohrException {
    public LookupException(String message) {
        super(message);
    }

    public LookupException(String message, SourcePosition position) {
        super(message, position);
    }
}
