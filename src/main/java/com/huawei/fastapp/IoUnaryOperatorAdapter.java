/*
 * Wraps IoFunctions.identity as a commons-io IOUnaryOperator. apply returns whatever that call
 * gives for the value, and asUnaryOperator explicitly takes the interface default, which turns
 * this into a java.util.function.UnaryOperator.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.util.function.UnaryOperator;

import org.apache.commons.io.function.IOUnaryOperator;

/**
 * Identity operator; the remaining composition methods use the interface defaults.
 */
public final class IoUnaryOperatorAdapter
    implements IOUnaryOperator {
    @Override
    public final Object apply(Object value)
        throws IOException {
        return IoFunctions.identity(value);
    }

    @Override
    public UnaryOperator asUnaryOperator() {
        return IOUnaryOperator.super.asUnaryOperator();
    }
}
