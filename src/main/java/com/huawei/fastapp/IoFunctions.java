package com.huawei.fastapp;

import java.io.IOException;
import java.util.function.UnaryOperator;

import org.apache.commons.io.function.IOUnaryOperator;
import org.apache.commons.io.function.Uncheck;

/**
 * This class provides {@link java.util.function} like methods for the IO package.
 */
public final class IoFunctions {

    /**
     * Returns an {@link UnaryOperator} that uses {@link Uncheck#apply(IOUnaryOperator, Object)}.
     *
     * @param <T>              Type.
     * @return an UnaryOperator that throws UncheckedIOException.
     */
    public static <T> UnaryOperator<T> toUnaryOperator(final IOUnaryOperator<T> operator) {
        // An IOException thrown by operator reaches the caller as UncheckedIOException.
        return t -> Uncheck.apply(operator, t);
    }

    /**
     * Gets a unary operator that returns its argument.
     *
     * @param <T> the type of the input and output of the operator
     * @return a unary operator that returns its argument.
     */
    public static <T> IOUnaryOperator<T> identityOperator() {
        // Never throws, despite the IOUnaryOperator type.
        return t -> t;
    }

    /**
     * Returns the given {@link Object}.
     *
     * @param object The Object to return.
     * @return The given object.
     */
    public static Object identity(final Object object) throws IOException {
        // Declares IOException but never throws it, so it fits where an IO-throwing function is
        // expected.
        return object;
    }
}
