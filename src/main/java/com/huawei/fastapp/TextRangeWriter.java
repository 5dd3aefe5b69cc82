package com.huawei.fastapp;

import java.io.Writer;
import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.output.FilterCollectionWriter;

/**
 * Captures text, offset and length so that the same call can be applied to every Writer passed to
 * accept.
 */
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
    public final void accept(Object obj) {
        FilterCollectionWriter.f(this.text, this.offset, this.length, (Writer) obj);
    }

    /**
     * Composition only forwards this instance to library helpers.
     */
    @Override // org.apache.commons.io.function.IOConsumer
    public IOConsumer andThen(IOConsumer consumer) {
        return org.apache.commons.io.function.i.a(this, consumer);
    }

    @Override // org.apache.commons.io.function.IOConsumer
    public Consumer asConsumer() {
        return org.apache.commons.io.function.i.b(this);
    }
}
