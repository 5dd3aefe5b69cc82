/*
 * Lets code that holds IOConsumer instances notify an ObservableInputStream observer of stream
 * close: accept calls the observer's closed(), and any IOException it throws propagates unchanged.
 */
package com.huawei.fastapp;

import java.io.IOException;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.input.ObservableInputStream;

/**
 * Implements {@link org.apache.commons.io.function.IOConsumer#accept(Object)}
 * by calling {@link org.apache.commons.io.input.ObservableInputStream.Observer#closed()}.
 */
public final class ObserverCloseConsumer implements IOConsumer<ObservableInputStream.Observer> {

    @Override
    public void accept(final ObservableInputStream.Observer observer) throws IOException {
        observer.closed();
    }

}
