/*
 * Turns an IOComparator into an IOBinaryOperator. apply hands both operands and the comparator to
 * IOBinaryOperatorDefaults.selectByComparator and returns what it returns; any IOException
 * propagates to the caller. The conversion methods pass this instance to the shared default
 * helpers.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.util.function.BiFunction;
import java.util.function.BinaryOperator;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOBinaryOperator;
import org.apache.commons.io.function.IOComparator;
import org.apache.commons.io.function.IOFunction;

/**
 * An {@link IOBinaryOperator} that delegates to an {@link IOComparator}.
 */
public final class ComparatorBinaryOperator implements IOBinaryOperator {

    public final IOComparator comparator;

    public ComparatorBinaryOperator(final IOComparator comparator) {
        // The comparator is stored as given; null is not rejected here.
        this.comparator = comparator;
    }

    @Override
    public IOBiFunction andThen(final IOFunction function) {
        return IOBiFunctionDefaults.andThen(this, function);
    }

    @Override
    public final Object apply(final Object t, final Object u) throws IOException {
        return IOBinaryOperatorDefaults.selectByComparator(comparator, t, u);
    }

    @Override
    public BiFunction asBiFunction() {
        return IOBiFunctionDefaults.asBiFunction(this);
    }

    @Override
    public BinaryOperator asBinaryOperator() {
        return IOBinaryOperatorDefaults.asBinaryOperator(this);
    }
}
