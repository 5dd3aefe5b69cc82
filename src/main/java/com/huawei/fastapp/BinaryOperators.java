/*
 * Adapts commons-io IOComparator and IOBinaryOperator values into plain or IO-aware binary
 * operators that choose the larger or smaller of two arguments.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.util.Objects;
import java.util.function.BinaryOperator;

import org.apache.commons.io.function.IOBinaryOperator;
import org.apache.commons.io.function.IOComparator;
import org.apache.commons.io.function.Uncheck;

public final class BinaryOperators {
    /**
     * The returned operator rethrows any IOException from ioBinaryOperator as an unchecked
     * exception through Uncheck.apply.
     */
    public static BinaryOperator asBinaryOperator(final IOBinaryOperator ioBinaryOperator) {
        return new BinaryOperator() {
            @Override
            public final Object apply(Object first, Object second) {
                return Uncheck.apply(ioBinaryOperator, first, second);
            }
        };
    }

    public static Object maxOf(IOComparator ioComparator, Object first, Object second) throws IOException {
        // Ties go to first: when compare returns 0, maxOf(c, a, b) returns a.
        return ioComparator.compare(first, second) < 0 ? second : first;
    }

    public static Object minOf(IOComparator ioComparator, Object first, Object second) throws IOException {
        // Ties also go to first here, so with equal arguments minOf and maxOf return the same
        // object.
        return ioComparator.compare(first, second) > 0 ? second : first;
    }

    public static <T> IOBinaryOperator<T> maxBy(IOComparator<? super T> ioComparator) {
        // A null comparator fails here with NullPointerException, when the operator is created
        // rather than when it is first applied.
        Objects.requireNonNull(ioComparator);
        return new MaxByOperator(ioComparator);
    }

    public static <T> IOBinaryOperator<T> minBy(IOComparator<? super T> ioComparator) {
        Objects.requireNonNull(ioComparator);
        return new MinByOperator(ioComparator);
    }
}
