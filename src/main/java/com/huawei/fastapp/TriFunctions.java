package com.huawei.fastapp;

import java.util.Objects;
import java.util.function.Function;

import org.apache.commons.lang3.function.TriFunction;

/**
 * TriFunction tools.
 *
 */
public final class TriFunctions {
    /**
     * Create a composition function.
     *
     * @param tri the tri function.
     * @param functions the function applied to the result of the tri function.
     * @return the composed tri function.
     */
    public static TriFunction andThen(TriFunction tri, Function functions) {
        // Only the second function is checked here, and tri is stored without a check.
        Objects.requireNonNull(functions);
        return new ComposedTriFunction(tri, functions);
    }

    /**
     * Apply the composition function.
     *
     * @param tri the tri function.
     * @param functions the function applied to the result of the tri function.
     * @param parameter1 the first parameter.
     * @param parameter2 the second parameter.
     * @param parameter3 the third parameter.
     * @return apply composed tri functions
     */
    public static Object applyAndThen(TriFunction tri, Function functions, Object parameter1,
        Object parameter2, Object parameter3) {
        // tri runs first and its result, null included, is passed to functions.
        return functions.apply(tri.apply(parameter1, parameter2, parameter3));
    }
}
