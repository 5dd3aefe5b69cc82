/*
 * Predicate over string tokens whose and, or and negate combinators delegate to ItemPredicates,
 * passing this instance as the first operand.
 */
package com.huawei.fastapp;

public final class StringFilterPredicate implements ItemPredicate {

    @Override
    public ItemPredicate and(ItemPredicate other) {
        return ItemPredicates.and(this, other);
    }

    @Override
    public ItemPredicate or(ItemPredicate other) {
        return ItemPredicates.or(this, other);
    }

    @Override
    public ItemPredicate negate() {
        return ItemPredicates.negate(this);
    }

    @Override
    public final boolean test(Object token) {
        return ((TokenFilter.Matcher) null).matches((String) token);
    }
}
