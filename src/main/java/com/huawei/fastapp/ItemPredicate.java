package com.huawei.fastapp;

import android.annotation.SuppressLint;

/**
 * Predicate whose and, negate and or have no default bodies, so every implementation must provide
 * them. The suppressions silence nullness-annotation lint on the generic types.
 */
@SuppressLint("UnknownNullness")
public interface ItemPredicate<T extends Object> {

    /**
     * Evaluates this predicate on the given argument.
     *
     * @param t the input argument
     * @return {@code true} if the input argument matches the predicate,
     * otherwise {@code false}
     */
    boolean test(T t);

    /**
     * Returns a composed predicate that represents a logical AND of this
     * predicate and another.
     *
     * @param other a predicate that will be logically-ANDed with this
     *              predicate
     * @return the composed predicate
     */
    @SuppressLint("MissingNullability")
    ItemPredicate<T> and(@SuppressLint("MissingNullability") ItemPredicate<? super T> other);

    /**
     * Returns a predicate that represents the logical negation of this
     * predicate.
     *
     * @return a predicate that represents the logical negation of this
     * predicate
     */
    @SuppressLint("MissingNullability")
    ItemPredicate<T> negate();

    /**
     * Returns a composed predicate that represents a logical OR of this
     * predicate and another.
     *
     * @param other a predicate that will be logically-ORed with this
     *              predicate
     * @return the composed predicate
     */
    @SuppressLint("MissingNullability")
    ItemPredicate<T> or(@SuppressLint("MissingNullability") ItemPredicate<? super T> other);
}
