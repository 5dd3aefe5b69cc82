/*
 * Exposes commons-lang3's no-op FailableIntFunction, plus a method that ignores its int and
 * returns null.
 */
package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableIntFunction;

public final class FailableIntFunctions {
    static {
        FailableIntFunction value = FailableIntFunction.NOP;
    }

    public static Object getNullValue(int i) throws Throwable {
        return null;
    }

    public static <R, E extends Throwable> FailableIntFunction<R, E> nopFunction() {
        return FailableIntFunction.NOP;
    }
}
