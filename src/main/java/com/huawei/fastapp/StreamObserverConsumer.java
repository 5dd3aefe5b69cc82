/*
 * Lets a fixed value be sent to ObservableInputStream observers through the IOConsumer interface.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.input.ObservableInputStream;

public final class StreamObserverConsumer implements IOConsumer
{
    /**
     * Passed unchanged to each observer's data(int).
     */
    public final int value;

    @Override
    public IOConsumer andThen(IOConsumer after) {
        return IOConsumer.super.andThen(after);
    }

    @Override
    public Consumer asConsumer() {
        return IOConsumer.super.asConsumer();
    }

    /**
     * The argument must be an ObservableInputStream.Observer, otherwise ClassCastException is
     * thrown; an IOException from data is passed through.
     */
    @Override
    public final void accept(Object arg) throws IOException
    {
        ((ObservableInputStream.Observer) arg).data(this.value);
    }

    public StreamObserverConsumer(int value) {
        this.value = value;
    }
}
