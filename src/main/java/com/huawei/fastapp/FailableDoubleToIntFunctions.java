/*
 * Provides a no-op double-to-int function: applyNop returns 0 for any input, and nop returns the
 * shared FailableDoubleToIntFunction.NOP cast to the caller's exception type.
 */
package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableDoubleToIntFunction;

/**
 * Double 转换为 Int 的工具类
 */
public final class FailableDoubleToIntFunctions {

    static {
        FailableDoubleToIntFunction function = FailableDoubleToIntFunction.NOP;
    }

    public static int applyNop(double value) throws Throwable {
        return 0;
    }

    @SuppressWarnings("unchecked")
    public static <E extends Throwable> FailableDoubleToIntFunction<E> nop() {
        return FailableDoubleToIntFunction.NOP;
    }

}
