package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableIntUnaryOperator;

/**
 * Pairs two failable int operators. andThen and compose wrap this whole pair again, so chains nest
 * rather than flatten.
 */
public final class ComposedIntOperator implements FailableIntUnaryOperator {
    public final FailableIntUnaryOperator firstOperator;
    public final FailableIntUnaryOperator secondOperator;

    public ComposedIntOperator(FailableIntUnaryOperator f1, FailableIntUnaryOperator f2) {
        this.firstOperator = f1;
        this.secondOperator = f2;
    }

    @Override
    public FailableIntUnaryOperator andThen(FailableIntUnaryOperator operator) {
        return FailableFunctions.andThen(this, operator);
    }

    @Override
    public final int applyAsInt(int t) throws Throwable {
        // Delegates both operators to FailableFunctions.applyInSequence; any Throwable either one
        // throws propagates unchanged.
        return FailableFunctions.applyInSequence(this.firstOperator, this.secondOperator, t);
    }

    @Override
    public FailableIntUnaryOperator compose(FailableIntUnaryOperator operator) {
        return FailableFunctions.compose(this, operator);
    }
}
