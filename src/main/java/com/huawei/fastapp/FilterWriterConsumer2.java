/*
 * Adapts an UncheckedFilterWriter to an IOTriConsumer, so accepting a string, an offset and a
 * length writes that slice of the string to the writer.
 */
package com.huawei.fastapp;

import org.apache.commons.io.function.IOTriConsumer;
import org.apache.commons.io.output.UncheckedFilterWriter;

/**
 * An {@link IOTriConsumer} that delegates to an {@link UncheckedFilterWriter}.
 */
public final class FilterWriterConsumer2 implements IOTriConsumer<String, Integer, Integer> {
    public final UncheckedFilterWriter iofw;

    public FilterWriterConsumer2(UncheckedFilterWriter io) {
        iofw = io;
    }

    @Override
    public final void accept(final String str, final Integer off, final Integer len) {
        // off and len are unboxed here, so a null offset or length throws NullPointerException
        // before anything is written.
        iofw.write(str, off, len);
    }

    @Override
    public IOTriConsumer andThen(IOTriConsumer consumer) {
        return IOTriConsumer.super.andThen(consumer);
    }
}
