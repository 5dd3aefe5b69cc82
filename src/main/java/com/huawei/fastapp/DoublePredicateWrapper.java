/*
 * Wraps one FailableDoublePredicate. test evaluates it through DoublePredicateOps.test and
 * rethrows any throwable, checked ones included, without wrapping it. and, or and negate build
 * their combinations from this wrapper through DoublePredicateOps.
 */
package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableDoublePredicate;

public final class DoublePredicateWrapper implements FailableDoublePredicate {
    public final FailableDoublePredicate delegate;

    public DoublePredicateWrapper(FailableDoublePredicate delegate) {
        this.delegate = delegate;
    }

    @Override
    public FailableDoublePredicate and(FailableDoublePredicate predicate) {
        return DoublePredicateOps.and(this, predicate);
    }

    @Override
    public FailableDoublePredicate negate() {
        return DoublePredicateOps.negate(this);
    }

    @Override
    public FailableDoublePredicate or(FailableDoublePredicate predicate) {
        return DoublePredicateOps.or(this, predicate);
    }

    @Override
    public final boolean test(double value) {
        try {
            return DoublePredicateOps.test(this.delegate, value);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged. The
        // RuntimeException return type only lets callers write "throw" in front of the call.
        throw (T) throwable;
    }
}
