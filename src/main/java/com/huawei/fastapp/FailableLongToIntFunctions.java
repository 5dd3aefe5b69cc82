package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableLongToIntFunction;

public final class FailableLongToIntFunctions {
    // Touches the interface constant so that it is initialized with this class.
    static {
        FailableLongToIntFunction function = FailableLongToIntFunction.NOP;
    }

    /**
     * Always returns 0 and ignores the value. It never throws despite the declaration.
     */
    public static int applyAsIntDefault(long value) throws Throwable {
        return 0;
    }

    /**
     * Returns the shared NOP instance, not a new object.
     */
    public static <E extends Throwable> FailableLongToIntFunction<E> nop() {
        return FailableLongToIntFunction.NOP;
    }
}
