package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableIntToLongFunction;

/**
 * Unified FailableIntToLongFunction
 *
 */

public final class FailableFunctions {
    static {
        // Forces initialization of FailableIntToLongFunction.
        FailableIntToLongFunction function = FailableIntToLongFunction.NOP;
    }

    /**
     * Ignores its argument and returns 0, the same result as FailableIntToLongFunction.NOP.
     */
    public static long applyAsLongNop(int param) throws Throwable {return 0L;}

    /**
     * Returns the no-op FailableIntToLongFunction.
     *
     * @return the no-op function
     */
    public static <E extends Throwable> FailableIntToLongFunction<E> nopIntToLongFunction() {
        // Returns the one shared NOP instance, whatever exception type E is asked for.
        return FailableIntToLongFunction.NOP;
    }
}
