/*
 * An IOConsumer tied to one UncheckedFilterOutputStream: each accepted value is written to that
 * stream as a single byte. The other methods defer to the interface defaults.
 */
package com.huawei.fastapp;

import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.output.UncheckedFilterOutputStream;

/**
 * An IOConsumer bound to one UncheckedFilterOutputStream. Each accepted value is written to that
 * stream.
 */
public final class StreamWriteConsumer implements IOConsumer {

    public final UncheckedFilterOutputStream stream;

    public StreamWriteConsumer(UncheckedFilterOutputStream uncheckedFilterOutputStream) {
        this.stream = uncheckedFilterOutputStream;
    }

    @Override
    public Consumer asConsumer() {
        return IOConsumer.super.asConsumer();
    }

    @Override
    public IOConsumer andThen(IOConsumer io) {
        return IOConsumer.super.andThen(io);
    }

    @Override
    public final void accept(Object value) {
        // A non-Integer value throws ClassCastException and null fails on unboxing; write(int)
        // keeps only the low eight bits, so 256 is written as 0.
        stream.write((Integer) value);
    }
}
