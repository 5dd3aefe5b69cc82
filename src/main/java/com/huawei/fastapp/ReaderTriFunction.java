package com.huawei.fastapp;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;
import org.apache.commons.io.input.UncheckedFilterReader;

public final class ReaderTriFunction implements IOTriFunction {
    public final UncheckedFilterReader reader;

    public ReaderTriFunction(UncheckedFilterReader uncheckedFilterReader) {
        this.reader = uncheckedFilterReader;
    }

    @Override
    public IOTriFunction andThen(IOFunction function) {
        return IOTriFunction.super.andThen(function);
    }

    @Override
    public final Object apply(Object buffer, Object offset, Object length) {
        // buffer must be a char[] and offset and length must be Integers. Anything else throws
        // ClassCastException before the reader is touched.
        return this.reader.read((char[]) buffer, (Integer) offset, (Integer) length);

    }
}
