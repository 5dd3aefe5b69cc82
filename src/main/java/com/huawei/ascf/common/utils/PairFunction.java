package com.huawei.ascf.common.utils;

/**
 * 类似{@link java.util.function.BiFunction}
 *
 * @param <T> type
 * @param <U> type
 * @param <R> type
 */
@FunctionalInterface
public interface PairFunction<T, U, R> {
    /**
     * Maps both inputs to one result. It can be used as a lambda target.
     */
    R apply(T t, U u);
}
