package com.huawei.fastapp;

import java.io.Writer;
import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.output.FilterCollectionWriter;

/**
 * Bound to one CharSequence; every accept passes that same content with the given writer to
 * FilterCollectionWriter.g.
 */
public final class ContentConsumer implements IOConsumer<Writer> {

    public final CharSequence content;

    public ContentConsumer(CharSequence content) {
        this.content = content;
    }

    @Override
    public final void accept(final Writer writer) {
        FilterCollectionWriter.g(content, writer);
    }

    @Override
    public IOConsumer<Writer> andThen(IOConsumer<? super Writer> after) {
        return org.apache.commons.io.function.i.a(this, after);
    }

    @Override
    public Consumer<Writer> asConsumer() {
        return org.apache.commons.io.function.i.b(this);
    }
}
