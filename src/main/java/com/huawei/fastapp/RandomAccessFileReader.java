package com.huawei.fastapp;

import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;

/**
 * Reads from a {@link RandomAccessFile} into a byte array at a given offset and length.
 */
public final class RandomAccessFileReader implements IOTriFunction {

    /**
     * The RandomAccessFile to read from.
     */
    public final RandomAccessFile file;

    /**
     * Constructs an instance.
     *
     * @param file The RandomAccessFile to read from.
     */
    public RandomAccessFileReader(final RandomAccessFile file) {
        this.file = file;
    }


    @Override
    public IOTriFunction andThen(IOFunction after) {
        return IOTriFunction.super.andThen(after);
    }

    @Override
    public final Object apply(Object buffer, Object offset, Object length) throws IOException {
        // Arguments must be a byte[] and two Integers, or a ClassCastException is thrown; the
        // result is the byte count read, or -1 at end of file.
        return file.read((byte[]) buffer, ((Integer) offset).intValue(), ((Integer) length).intValue());
    }
}
