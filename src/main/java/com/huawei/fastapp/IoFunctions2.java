/*
 * Static helpers for IOBiFunction. They compose one with a following IOFunction, adapt one to a
 * BiFunction that rethrows IOException unchecked, and apply the composition directly.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.util.Objects;
import java.util.function.BiFunction;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.Uncheck;

public final class IoFunctions2 {

    public static IOBiFunction andThen(IOBiFunction function, IOFunction after) {
        // Only after is null-checked here.
        Objects.requireNonNull(after);
        return new ComposedIOBiFunction(function, after);
    }

    public static BiFunction asBiFunction(IOBiFunction function) {
        return (first, second) -> Uncheck.apply(function, first, second);
    }

    public static Object applyAndThen(IOBiFunction function, IOFunction after, Object t, Object u) throws IOException {
        // The result of function feeds after. For example, function (2,3)->5 and after x->x*10
        // give 50.
        return after.apply(function.apply(t, u));
    }
}
