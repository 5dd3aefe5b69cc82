package com.huawei.fastapp;

import java.io.IOException;
import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;

/**
 * Holds a function and a consumer. Each of the three methods hands this instance, or the stored
 * pair plus the argument, to a static helper.
 */
public final class IOFunctionConsumer implements IOConsumer {
    public final IOFunction function;
    public final Consumer consumer;

    public IOFunctionConsumer(IOFunction function, Consumer consumer) {
        this.function = function;
        this.consumer = consumer;
    }

    @Override
    public final void accept(Object t) throws IOException {
        org.apache.commons.io.function.j.j(function, consumer, t);
    }

    @Override
    public IOConsumer andThen(IOConsumer after) {
        return org.apache.commons.io.function.i.a(this, after);
    }

    @Override
    public Consumer asConsumer() {
        return org.apache.commons.io.function.i.b(this);
    }
}
