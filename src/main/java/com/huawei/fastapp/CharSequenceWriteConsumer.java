package com.huawei.fastapp;

import java.io.Writer;
import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.output.FilterCollectionWriter;

/**
 * Holds the sequence by reference and passes it, together with each writer, to
 * FilterCollectionWriter.g.
 */
public final class CharSequenceWriteConsumer implements IOConsumer<Writer> {
    public final CharSequence csq;

    public CharSequenceWriteConsumer(CharSequence csq) {
        this.csq = csq;
    }

    @Override
    public IOConsumer<Writer> andThen(IOConsumer<? super Writer> after) {
        return org.apache.commons.io.function.i.a(this, after);
    }

    @Override
    public final void accept(Writer t) {
        FilterCollectionWriter.g(this.csq, t);
    }

    @Override
    public Consumer<Writer> asConsumer() {
        return org.apache.commons.io.function.i.b(this);
    }
}
