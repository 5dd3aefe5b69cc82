package com.huawei.fastapp;

import org.apache.commons.io.function.IOTriFunction;
import org.apache.commons.io.input.UncheckedBufferedReader;

/**
 * Reads characters from the reader into a char array.
 */
public final class BufferedReaderReadFunction implements IOTriFunction<char[], Integer, Integer, Integer> {

    public final UncheckedBufferedReader reader;

    public BufferedReaderReadFunction(final UncheckedBufferedReader reader) {
        this.reader = reader;
    }

    /**
     * Adapts the reader's read to a three-argument IO function of buffer, offset and
     * length.
     */
    @Override
    public Integer apply(final char[] buffer, final Integer offset, final Integer length) {
        return reader.read(buffer, offset, length);
    }
}
