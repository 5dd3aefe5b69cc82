/*
 * Collects strings into the given builder: each accepted object is cast to String and appended.
 */
package com.huawei.fastapp;

import org.apache.commons.io.function.IOConsumer;

/**
 * A Function that consumes an object.
 */
public final class StringBuilderConsumer implements IOConsumer {
    public final StringBuilder builder;

    public StringBuilderConsumer(final StringBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final void accept(Object t) {
        // A non-String argument fails the cast with ClassCastException.
        builder.append((String) t);
        return;
    }
}
