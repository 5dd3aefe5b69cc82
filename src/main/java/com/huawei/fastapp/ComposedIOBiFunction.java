/*
 * Pairs a two-argument IO function with a one-argument follow-up and leaves the chaining to
 * IoFunctions2.applyAndThen.
 */
package com.huawei.fastapp;

import java.io.IOException;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

/**
 * The function that IoFunctions2.andThen returns: after applied to the result of function.
 */
public final class ComposedIOBiFunction implements IOBiFunction {
    public final IOBiFunction function;

    public final IOFunction after;

    public ComposedIOBiFunction(IOBiFunction function, IOFunction after) {
        this.function = function;
        this.after = after;
    }

    /**
     * With raw types, t, u and the result are plain Objects, so agreement between the two
     * functions' types rests with the caller.
     */
    @Override
    public Object apply(Object t, Object u) throws IOException {
        return IoFunctions2.applyAndThen(function, after, t, u);
    }
}
