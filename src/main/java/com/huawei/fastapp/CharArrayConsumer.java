package com.huawei.fastapp;

import java.io.Writer;
import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.output.FilterCollectionWriter;

/**
 * Keeps the char array by reference, not a copy, and passes it with each writer to
 * FilterCollectionWriter. accept throws ClassCastException for a non-Writer argument.
 */
public final class CharArrayConsumer implements IOConsumer {
    public final char[] chars;

    public CharArrayConsumer(final char[] str) {
        this.chars = str;
    }

    /**
     * Hands the stored characters and the given writer to {@link FilterCollectionWriter}.
     *
     * @param t the target writer
     */
    @Override
    public final void accept(final Object t) {
        FilterCollectionWriter.b(this.chars, (Writer) t);
    }

    @Override
    public IOConsumer andThen(IOConsumer consumer) {
        return org.apache.commons.io.function.i.a(this, consumer);
    }

    @Override
    public Consumer asConsumer() {
        return org.apache.commons.io.function.i.b(this);
    }
}
