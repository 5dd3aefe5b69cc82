package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableLongPredicate;

/**
 * The predicate that LongPredicates.or returns: true when either holds, the second tested only when the first fails.
 */
public final class OrLongPredicate implements FailableLongPredicate {
    public final FailableLongPredicate first;

    public final FailableLongPredicate second;

    public OrLongPredicate(FailableLongPredicate first, FailableLongPredicate second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean test(long value) throws Throwable {
        return LongPredicates.testOr(first, second, value);
    }
}
