package com.huawei.fastapp;

import java.io.IOException;

import org.apache.commons.io.function.IOBinaryOperator;
import org.apache.commons.io.function.IOComparator;

/**
 * The operator that BinaryOperators.minBy returns: the lesser of two by the comparator, the first on a tie.
 */
public final class MinByOperator implements IOBinaryOperator {
    public final IOComparator comparator;

    public MinByOperator(IOComparator comparator) {
        this.comparator = comparator;
    }

    @Override
    public Object apply(Object first, Object second) throws IOException {
        return BinaryOperators.minOf(comparator, first, second);
    }
}
