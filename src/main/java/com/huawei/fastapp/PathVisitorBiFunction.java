/*
 * Turns a SimplePathVisitor into an IOBiFunction. apply casts its arguments to a Path and an
 * IOException, passes them with the visitor to SimplePathVisitor.a and returns the result.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.nio.file.Path;
import java.util.function.BiFunction;

import org.apache.commons.io.file.SimplePathVisitor;
import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

/**
 * An {@link IOBiFunction} that delegates to a {@link SimplePathVisitor}.
 */
public final class PathVisitorBiFunction implements IOBiFunction {

    public final SimplePathVisitor visitor;

    public PathVisitorBiFunction(final SimplePathVisitor visitor) {
        this.visitor = visitor;
    }

    @Override
    public IOBiFunction andThen(final IOFunction function) {
        return IOBiFunctionDefaults.andThen(this, function);
    }

    @Override
    public final Object apply(final Object file, final Object exc) {
        // An argument of any other type throws ClassCastException; null passes both casts
        // unchanged.
        return SimplePathVisitor.a(visitor, (Path) file, (IOException) exc);
    }

    @Override
    public BiFunction asBiFunction() {
        return IOBiFunctionDefaults.asBiFunction(this);
    }
}
