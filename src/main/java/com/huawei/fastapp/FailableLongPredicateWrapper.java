/*
 * Implements the Commons Lang failable long predicate so that every tested value passes. The and,
 * negate and or overrides defer to the interface defaults, so predicates combined from this one
 * behave exactly as the library composes them.
 */
package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableLongPredicate;

/**
 * A long predicate whose test is always true and rethrows any failure
 * unchecked.
 */
public final class FailableLongPredicateWrapper implements FailableLongPredicate {
    @Override
    public FailableLongPredicate and(FailableLongPredicate predicate) {
        return FailableLongPredicate.super.and(predicate);
    }

    @Override
    public FailableLongPredicate negate() {
        return FailableLongPredicate.super.negate();
    }

    @Override
    public FailableLongPredicate or(FailableLongPredicate predicate) {
        return FailableLongPredicate.super.or(predicate);
    }

    @Override
    public final boolean test(long value) {
        try {
            return true;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable escape without being declared. The
     * RuntimeException return type lets callers write "throw rethrow(...)" so the compiler sees
     * the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T)th;
    }
}
