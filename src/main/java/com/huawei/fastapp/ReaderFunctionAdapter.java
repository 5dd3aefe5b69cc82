package com.huawei.fastapp;

import java.nio.CharBuffer;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.input.UncheckedFilterReader;

/**
 * Adapts the wrapped reader to IOFunction by reading into each CharBuffer.
 */
public final class ReaderFunctionAdapter implements IOFunction {
    public final UncheckedFilterReader reader;

    public ReaderFunctionAdapter(UncheckedFilterReader reader) {
        this.reader = reader;
    }

    @Override
    public final Object apply(Object charBuffer) {
        // The argument must be a CharBuffer, or the cast throws.
        return reader.read((CharBuffer) charBuffer);
    }
}
