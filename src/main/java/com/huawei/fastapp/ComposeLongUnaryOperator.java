/*
 * Holds two long operators and leaves the chaining to FailableLongUnaryOperatorUtils.applyCompose,
 * so anything that call throws passes straight out of applyAsLong.
 */
package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableLongUnaryOperator;

/**
 * The operator that FailableLongUnaryOperatorUtils.compose returns: after runs first, before on its result.
 */
public final class ComposeLongUnaryOperator implements FailableLongUnaryOperator {
    public final FailableLongUnaryOperator before;

    public final FailableLongUnaryOperator after;

    /**
     * Both operators are fixed here and exposed as public final fields.
     */
    public ComposeLongUnaryOperator(FailableLongUnaryOperator before, FailableLongUnaryOperator after) {
        this.before = before;
        this.after = after;
    }

    @Override
    public long applyAsLong(long value) throws Throwable {
        return FailableLongUnaryOperatorUtils.applyCompose(before, after, value);
    }
}
