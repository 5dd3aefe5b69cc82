/*
 * Holds one IOException and hands it to the error callback of whatever observer it is given.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.input.ObservableInputStream;

public final class IoExceptionConsumer implements IOConsumer {

    public final IOException exception;

    public IoExceptionConsumer(IOException exception) {
        this.exception = exception;
    }

    @Override
    public final void accept(Object observer) throws IOException {
        ((ObservableInputStream.Observer) observer).error(exception);
    }
}
