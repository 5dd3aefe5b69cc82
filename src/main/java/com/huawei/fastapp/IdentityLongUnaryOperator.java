package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableLongUnaryOperator;

/**
 * The operator that FailableLongUnaryOperatorUtils.identity returns: each value unchanged.
 */
public final class IdentityLongUnaryOperator implements FailableLongUnaryOperator {
    @Override
    public long applyAsLong(long value) throws Throwable {
        return FailableLongUnaryOperatorUtils.applyIdentity(value);
    }
}
