/*
 * Chains two failable int operators into one. andThen and compose only defer to the interface
 * defaults, so the result can be chained further like any FailableIntUnaryOperator.
 */
package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableIntUnaryOperator;

public final class ComposedIntOperator implements FailableIntUnaryOperator {
    public final FailableIntUnaryOperator firstOperator;
    public final FailableIntUnaryOperator secondOperator;

    /**
     * Order matters: with first x + 1 and second x * 2, an input of 3 gives 8, not 7.
     */
    public ComposedIntOperator(FailableIntUnaryOperator firstOperator, FailableIntUnaryOperator secondOperator) {
        this.firstOperator = firstOperator;
        this.secondOperator = secondOperator;
    }

    @Override
    public FailableIntUnaryOperator andThen(FailableIntUnaryOperator operator) {
        return FailableIntUnaryOperator.super.andThen(operator);
    }

    @Override
    public final int applyAsInt(int t) throws Throwable {
        // Applies the first operator, then the second to its result; any Throwable either one
        // throws propagates unchanged.
        return this.secondOperator.applyAsInt(this.firstOperator.applyAsInt(t));
    }

    @Override
    public FailableIntUnaryOperator compose(FailableIntUnaryOperator operator) {
        return FailableIntUnaryOperator.super.compose(operator);
    }
}
