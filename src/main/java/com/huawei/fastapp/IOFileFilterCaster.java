/*
 * Provides a raw Function that casts its argument to IOFileFilter and throws NullPointerException
 * when the argument is null.
 */
package com.huawei.fastapp;

import java.util.Objects;
import java.util.function.Function;

import org.apache.commons.io.filefilter.IOFileFilter;

/**
 * Casts the argument to IOFileFilter, rejecting null.
 *
 */
public final class IOFileFilterCaster implements Function {
    @Override
    public final Object apply(Object object) {
        // A non-null argument of another type fails the cast with ClassCastException before the
        // null check runs.
        return (IOFileFilter)Objects.requireNonNull((IOFileFilter)object);
    }
}
