package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableLongPredicate;

/**
 * The predicate that LongPredicates.and returns: true when both hold, the second tested only when the first holds.
 */
public final class AndLongPredicate implements FailableLongPredicate {
    public final FailableLongPredicate first;

    public final FailableLongPredicate second;

    public AndLongPredicate(FailableLongPredicate first, FailableLongPredicate second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean test(long value) throws Throwable {
        return LongPredicates.testAnd(first, second, value);
    }
}
