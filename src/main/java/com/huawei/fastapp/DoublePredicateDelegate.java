package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableDoublePredicate;

/**
 * A double predicate that delegates to {@link DoublePredicateOps}.
 */
public final class DoublePredicateDelegate implements FailableDoublePredicate {

    /**
     * Tests this predicate.
     * @param value the input argument
     * @return A boolean.
     * @throws Throwable when invocation fails.
     */
    @Override
    public final boolean test(final double value) throws Throwable {
        // The result does not depend on this instance. Every call goes to the static
        // DoublePredicateOps.test.
        return DoublePredicateOps.test(value);
    }

    /**
     * Gets the and.
     * @param predicate the predicate.
     * @return The and.
     */
    @Override
    public FailableDoublePredicate and(FailableDoublePredicate predicate) {
        // This instance is passed as the first operand. The same holds for or, and negate wraps
        // this instance.
        return DoublePredicateOps.and(this, predicate);
    }

    /**
     * Gets the or.
     * @param predicate the predicate.
     * @return The or.
     */
    @Override
    public FailableDoublePredicate or(FailableDoublePredicate predicate) {
        return DoublePredicateOps.or(this, predicate);
    }

    /**
     * Gets the negate.
     * @return The negate.
     */
    @Override
    public FailableDoublePredicate negate() {
        return DoublePredicateOps.negate(this);
    }

}
