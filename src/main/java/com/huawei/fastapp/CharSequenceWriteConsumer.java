/*
 * IOConsumer that appends one fixed character sequence to whatever Writer it is given. Composition
 * and conversion to a plain Consumer defer to the IOConsumer default methods.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.io.Writer;
import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.output.FilterCollectionWriter;

/**
 * Holds the sequence by reference and appends it to each writer.
 */
public final class CharSequenceWriteConsumer implements IOConsumer<Writer> {
    public final CharSequence csq;

    public CharSequenceWriteConsumer(CharSequence csq) {
        this.csq = csq;
    }

    @Override
    public IOConsumer<Writer> andThen(IOConsumer<? super Writer> after) {
        return IOConsumer.super.andThen(after);
    }

    @Override
    public final void accept(Writer t) throws IOException {
        // Under the Writer contract, a null sequence appends the text "null". An IOException from
        // the writer propagates to the caller.
        t.append(this.csq);
    }

    @Override
    public Consumer<Writer> asConsumer() {
        // The adapted Consumer rethrows an IOException as an unchecked exception.
        return IOConsumer.super.asConsumer();
    }
}
