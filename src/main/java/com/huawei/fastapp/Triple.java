package com.huawei.fastapp;

/**
 * Stores the first two elements in a Pair and the third beside it. getFirst and getSecond read
 * through that pair.
 */
public final class Triple<F, S, T> {
    public kotlin.Pair<F, S> pair;

    public T third;

    public Triple(F first, S second, T third) {
        this.pair = new kotlin.Pair<>(first, second);
        this.third = third;
    }

    /**
     * create Triple Instance.
     *
     * @param first the first element
     * @param second the second element
     * @param third the third element
     * @param <F> means first parameter
     * @param <S> means second parameter
     * @param <T> means third parameter
     * @return Triple
     */
    public static <F, S, T>Triple<F, S, T> of(F first, S second, T third) {
        // Builds the same result as calling the constructor directly.
        return new Triple<>(first, second, third);
    }

    /**
     * get First Element.
     *
     * @return first
     */
    public F getFirst() {
        return pair.getFirst();
    }

    /**
     * get Second Element.
     *
     * @return second
     */
    public S getSecond() {
        return pair.getSecond();
    }

    /**
     * get Third Element.
     *
     * @return third
     */
    public T getThird() {
        return third;
    }
}
