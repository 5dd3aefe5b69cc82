package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableToLongFunction;

/**
 * FailableToLongUtils
 *
 */
public final class FailableToLongUtils {
    static {
        FailableToLongFunction function = FailableToLongFunction.NOP;
    }

    /**
     * apply as long
     *
     * @param o object
     * @return always 0
     * @throws Throwable Throwable
     */
    public static long applyAsLong(Object o) throws Throwable {
        // Ignores its argument and never throws, despite the throws clause.
        return 0L;
    }

    /**
     * noOp
     *
     * @return FailableToLongFunction
     */
    public static <T, E extends Throwable> FailableToLongFunction<T, E> noOp() {
        // Returns the library's shared NOP instance, typed to the caller's generics.
        return FailableToLongFunction.NOP;
    }
}
