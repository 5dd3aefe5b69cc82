/*
 * Adapts UncheckedFilterWriter's character-array write to the raw IOTriConsumer interface. accept
 * casts its three arguments to char[], Integer and Integer, so other types throw
 * ClassCastException and a null offset or length fails on unboxing.
 */
package com.huawei.fastapp;

import org.apache.commons.io.function.IOTriConsumer;
import org.apache.commons.io.output.UncheckedFilterWriter;

public final class UncheckedFilterWriterConsumer implements IOTriConsumer {
    public final UncheckedFilterWriter writer;

    public UncheckedFilterWriterConsumer(UncheckedFilterWriter writer) {
        this.writer = writer;
    }

    @Override
    public final void accept(Object chars, Object offset, Object length) {
        this.writer.write((char[]) chars, (Integer) offset, (Integer) length);
    }

    @Override
    public IOTriConsumer andThen(IOTriConsumer consumer) {
        // Uses the interface's default chaining unchanged.
        return IOTriConsumer.super.andThen(consumer);
    }
}
