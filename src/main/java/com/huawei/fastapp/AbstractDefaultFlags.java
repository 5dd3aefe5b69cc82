/*
 * Base FlagChecker where isReady reports true and isValid and isAvailable report false;
 * DEFAULT_RETRY_COUNT is 3.
 */
package com.huawei.fastapp;

public abstract class AbstractDefaultFlags implements FlagChecker {

    public static final long DEFAULT_RETRY_COUNT = 3;

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }
}
