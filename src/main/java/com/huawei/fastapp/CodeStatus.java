/*
 * Base FlagChecker with fixed answers (ready, not available, not valid), plus a range check for
 * codes.
 */
package com.huawei.fastapp;

public abstract class CodeStatus implements FlagChecker {
    public static final long CODE_4 = 4;
    public static final long CODE_5 = 5;
    public static final long CODE_6 = 6;
    public static final long CODE_7 = 7;
    public static final long CODE_8 = 8;
    public static final long CODE_9 = 9;

    /**
     * True only for 4 through 9 inclusive; for example, 3 and 10 are rejected.
     */
    public static boolean isValidCode(long code){
        return code >= CODE_4 && code <= CODE_9;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean isAvailable()
    {
        return false;
    }

    @Override
    public boolean isValid()
    {
        return false;
    }
}
