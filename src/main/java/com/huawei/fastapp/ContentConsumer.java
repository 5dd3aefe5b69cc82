/*
 * Writes one fixed piece of text to whatever Writer it is given, as a commons-io IOConsumer.
 * Because of that, it can be chained with andThen or turned into a plain Consumer through the
 * interface defaults.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.io.Writer;
import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.output.FilterCollectionWriter;

/**
 * Bound to one CharSequence; every accept appends that same content to the given writer.
 */
public final class ContentConsumer implements IOConsumer<Writer> {

    public final CharSequence content;

    public ContentConsumer(CharSequence content) {
        this.content = content;
    }

    @Override
    public final void accept(final Writer writer) throws IOException {
        // Each call appends the whole content again; the writer is neither flushed nor closed
        // here.
        writer.append(content);
    }

    @Override
    public IOConsumer<Writer> andThen(IOConsumer<? super Writer> after) {
        return IOConsumer.super.andThen(after);
    }

    @Override
    public Consumer<Writer> asConsumer() {
        return IOConsumer.super.asConsumer();
    }
}
