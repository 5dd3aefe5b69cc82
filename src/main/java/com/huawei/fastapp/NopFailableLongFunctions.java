/*
 * Exposes the commons-lang no-op FailableToLongBiFunction, plus a static method that behaves the
 * same way, ignoring both arguments and returning zero.
 */
package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableToLongBiFunction;

public final class NopFailableLongFunctions {
    static {
        FailableToLongBiFunction function = FailableToLongBiFunction.NOP;
    }

    /**
     * Returns 0L for any pair of arguments, nulls included, and throws nothing.
     */
    public static long applyAsLongNop(Object object, Object object2) throws Throwable {
        return 0L;
    }

    public static <T, U, E extends Throwable> FailableToLongBiFunction<T, U, E> nopFunction() {
        return FailableToLongBiFunction.NOP;
    }
}
