/*
 * Both constructors pass straight to BohrException, which appends the line number when a position
 * is given.
 */
package com.huawei.bohr.api.exception;

import com.huawei.fastapp.SourcePosition;

/**
 * Evaluation error of the expression engine.
 */
public class EvalException extends BohrException {
    public EvalException(String message) {
        super(message);
    }

    public EvalException(String message, SourcePosition position) {
        super(message, position);
    }
}
