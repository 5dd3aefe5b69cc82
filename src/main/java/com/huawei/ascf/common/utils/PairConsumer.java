package com.huawei.ascf.common.utils;

/**
 * 类似 {@link java.util.function.BiConsumer}
 *
 * @param <T> type
 * @param <U> type
 */
public interface PairConsumer<T, U> {
    /**
     * Receives both values and returns nothing, so its effect is a side effect.
     */
    void accept(T t, U u);
}
