/*
 * Static helpers around Commons Lang's FailableDoubleFunction.
 */
package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableDoubleFunction;

public final class FailableDoubleFunctions {
    /**
     * Returns the library's single shared no-op instance, cast to the caller's result and
     * exception types, so no new object is created.
     */
    public static <R, E extends Throwable> FailableDoubleFunction<R, E> nop() {
        return FailableDoubleFunction.NOP;
    }

    static {
        final FailableDoubleFunction<?, ?> nop = FailableDoubleFunction.NOP;
    }

    public FailableDoubleFunctions() {
        super();
    }

    public static Object applyDouble(final double value) throws Throwable {
        return null;
    }
}
