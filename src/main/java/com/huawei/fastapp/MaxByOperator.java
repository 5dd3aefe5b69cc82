package com.huawei.fastapp;

import java.io.IOException;

import org.apache.commons.io.function.IOBinaryOperator;
import org.apache.commons.io.function.IOComparator;

/**
 * The operator that BinaryOperators.maxBy returns: the greater of two by the comparator, the first on a tie.
 */
public final class MaxByOperator implements IOBinaryOperator {
    public final IOComparator comparator;

    public MaxByOperator(IOComparator comparator) {
        this.comparator = comparator;
    }

    @Override
    public Object apply(Object first, Object second) throws IOException {
        return BinaryOperators.maxOf(comparator, first, second);
    }
}
