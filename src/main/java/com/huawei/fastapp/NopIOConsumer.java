package com.huawei.fastapp;

import java.io.IOException;
import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;

/**
 * Each method forwards to a helper in org.apache.commons.io.function; this class adds no behaviour
 * of its own.
 */
public final class NopIOConsumer implements IOConsumer<Object> {

    @Override
    public final void accept(final Object m) throws IOException {
        org.apache.commons.io.function.i.k(m);
    }

    @Override
    public IOConsumer<Object> andThen(final IOConsumer<? super Object> after) {
        return org.apache.commons.io.function.i.a(this, after);
    }

    @Override
    public Consumer<Object> asConsumer() {
        return org.apache.commons.io.function.i.b(this);
    }
}
