package com.huawei.fastapp;

import java.io.IOException;
import java.io.Writer;
import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.output.FilterCollectionWriter;

/**
 * Keeps the char array by reference, not a copy, and writes it to each writer. accept throws ClassCastException for a non-Writer argument.
 */
public final class CharArrayConsumer implements IOConsumer {
    public final char[] chars;

    public CharArrayConsumer(final char[] chars) {
        this.chars = chars;
    }

    /**
     * Writes the stored characters to the given writer.
     *
     * @param t the target writer
     */
    @Override
    public final void accept(final Object t) throws IOException {
        ((Writer) t).write(this.chars);
    }

    @Override
    public IOConsumer andThen(IOConsumer consumer) {
        return IOConsumer.super.andThen(consumer);
    }

    @Override
    public Consumer asConsumer() {
        return IOConsumer.super.asConsumer();
    }
}
