/*
 * Both constructors pass straight to BohrException, which appends the line number when a position
 * is given.
 */
package com.huawei.bohr.api.exception;

import com.huawei.fastapp.SourcePosition;

/**
 * Type error of the expression engine.
 */
public class TypeException extends BohrException {
    public TypeException(String message) {
        super(message);
    }

    public TypeException(String message, SourcePosition position) {
        super(message, position);
    }
}
