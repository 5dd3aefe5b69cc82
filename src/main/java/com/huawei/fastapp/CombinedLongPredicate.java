package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableLongPredicate;

/**
 * Long predicate that wraps a single predicate and answers its negation.
 */
public final class CombinedLongPredicate implements FailableLongPredicate {
    public final FailableLongPredicate predicate;

    public CombinedLongPredicate(final FailableLongPredicate predicate) {
        this.predicate = predicate;
    }

    @Override
    public FailableLongPredicate and(FailableLongPredicate other) {
        // Compositions pass this instance, so they evaluate through this class's test.
        return FailableLongPredicate.super.and(other);
    }

    @Override
    public FailableLongPredicate negate() {
        return FailableLongPredicate.super.negate();
    }

    @Override
    public FailableLongPredicate or(FailableLongPredicate other) {
        return FailableLongPredicate.super.or(other);
    }

    @Override
    public final boolean test(long value) {
        try {
            // The negation of the wrapped predicate.
            return !predicate.test(value);
        } catch (Throwable e) {
            // Checked throwables leave test unchanged, without being wrapped.
            throw rethrow(e);
        }
    }

    // Throws the given throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable is thrown as-is.
        throw (T) thrown;
    }
}
