/*
 * Exposes commons-lang3's shared no-op FailableIntToLongFunction through a generic accessor, plus
 * a static method that returns 0 for any input.
 */
package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableIntToLongFunction;

public final class FailableIntToLongFunctions {
    static {
        FailableIntToLongFunction function = FailableIntToLongFunction.NOP;
    }

    // body of the no-op function: always 0
    public static long nopApplyAsLong(int i) throws Throwable {
        return 0L;
    }

    /**
     * Returns the single shared NOP instance, typed to whatever exception type the caller needs.
     */
    public static <E extends Throwable> FailableIntToLongFunction<E> nop() {
        return FailableIntToLongFunction.NOP;
    }
}
