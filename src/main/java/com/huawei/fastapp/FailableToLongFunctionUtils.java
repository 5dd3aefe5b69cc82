/*
 * Static helpers for the commons-lang3 FailableToLongFunction NOP function, which maps any input
 * to 0.
 */
package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableToLongFunction;

public final class FailableToLongFunctionUtils {
    static {
        FailableToLongFunction function = FailableToLongFunction.NOP;
    }

    /**
     * Returns 0 for every input, including null.
     */
    public static long applyNop(Object value) throws Throwable {
        return 0L;
    }

    public static <T, E extends Throwable> FailableToLongFunction<T, E> nop() {
        return FailableToLongFunction.NOP;
    }
}
