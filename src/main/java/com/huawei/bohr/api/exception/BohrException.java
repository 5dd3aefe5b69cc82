package com.huawei.bohr.api.exception;

import com.huawei.fastapp.SourcePosition;

/**
 * Base of the checked errors of the expression engine: a message and, where the error has one, the
 * position in the script.
 */
public class BohrException extends Exception {
    private final SourcePosition position;

    public BohrException(String message) {
        this(message, null);
    }

    public BohrException(String message, SourcePosition position) {
        super(position == null ? message : message + " at line " + position.getLineNo());
        this.position = position;
    }

    public SourcePosition getPosition() {
        return position;
    }
}
