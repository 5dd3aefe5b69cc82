package com.huawei.bohr.api.exception;

/**
 * Syntax error found while the expression engine tokenizes or parses a script.
 */
public class ParseException extends BohrException {
    public ParseException(String message) {
        super(message);
    }
}
