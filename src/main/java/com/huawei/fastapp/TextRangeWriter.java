/*
 * An IOConsumer that writes a fixed slice of a string, length characters starting at offset, to
 * whatever Writer it is given; composition comes from IOConsumer's defaults.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.io.Writer;
import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.output.FilterCollectionWriter;

public final class TextRangeWriter implements IOConsumer {
    public final String text;
    public final int offset;
    public final int length;

    public TextRangeWriter(String text, int offset, int length) {
        this.text = text;
        this.offset = offset;
        this.length = length;
    }

    @Override // org.apache.commons.io.function.IOConsumer
    public final void accept(Object writer) throws IOException {
        ((Writer) writer).write(this.text, this.offset, this.length);
    }

    /**
     * Composition is IOConsumer's default methods.
     */
    @Override // org.apache.commons.io.function.IOConsumer
    public IOConsumer andThen(IOConsumer consumer) {
        return IOConsumer.super.andThen(consumer);
    }

    @Override // org.apache.commons.io.function.IOConsumer
    public Consumer asConsumer() {
        // The plain Consumer rethrows any IOException from the write as an unchecked exception.
        return IOConsumer.super.asConsumer();
    }
}
