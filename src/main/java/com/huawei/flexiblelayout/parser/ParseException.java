/*
 * Unchecked parse error carrying an integer code and, optionally, the name of a missing type;
 * getErrCode and getMissingType expose them.
 */
package com.huawei.flexiblelayout.parser;

public class ParseException extends RuntimeException {

    /**
     * Not final and not assigned here, so it is 0 unless changed elsewhere; code-less constructors
     * copy its current value.
     */
    public static int UNKNOWN;
    public static final int CARD_NOT_FOUND = 1;
    public static final int COMBO_NOT_INTEGRITY = 2;

    private int errCode;
    /**
     * Stays null unless the three-argument constructor is used.
     */
    private String missingType;

    public ParseException(String message) {
        super(message);
        errCode = UNKNOWN;
    }

    public ParseException(String message, int errorCode) {
        super(message);
        errCode = errorCode;
    }

    public ParseException(String message, int errorCode, String missingType) {
        super(message);
        this.missingType = missingType;
        errCode = errorCode;
    }

    public ParseException(String message, Throwable cause) {
        super(message, cause);
        errCode = UNKNOWN;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getMissingType() {
        return missingType;
    }
}
