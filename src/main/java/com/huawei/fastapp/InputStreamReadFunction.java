/*
 * Wraps an InputStream's bulk read as an IOTriFunction that takes the buffer, offset and length as
 * raw Objects.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;

/**
 * {@link InputStream#read(byte[], int, int)}.
 */
public final class InputStreamReadFunction implements IOTriFunction {

    public final InputStream inputStream;

    public InputStreamReadFunction(final InputStream inputStream) {
        this.inputStream = inputStream;
    }

    @Override
    public IOTriFunction andThen(IOFunction after) {
        return IOTriFunction.super.andThen(after);
    }

    @Override
    public final Object apply(final Object b, final Object off, final Object len) throws IOException {
        // Casts the arguments to byte[] and Integer, so other types throw ClassCastException; the
        // result is the number of bytes read, or -1 at end of stream.
        return inputStream.read((byte[]) b, ((Integer) off).intValue(), ((Integer) len).intValue());
    }
}
