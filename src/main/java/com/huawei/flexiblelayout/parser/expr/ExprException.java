package com.huawei.flexiblelayout.parser.expr;

/** An expression of a card layout that can't be parsed or evaluated. */
public class ExprException extends Exception {
    public ExprException(String message) {
        super(message);
    }

    public ExprException(String message, Throwable cause) {
        super(message, cause);
    }
}
