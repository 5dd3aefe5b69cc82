package com.huawei.fastapp;

import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.input.ObservableInputStream;

public final class StreamObserverConsumer implements IOConsumer
{
    /**
     * Passed unchanged with each observer to ObservableInputStream.a.
     */
    public final int value;

    @Override
    public IOConsumer andThen(IOConsumer after) {
        return org.apache.commons.io.function.i.a(this, after);
    }

    @Override
    public Consumer asConsumer() {
        return org.apache.commons.io.function.i.b(this);
    }

    @Override
    public final void accept(Object arg)
    {
        // The argument must be an ObservableInputStream.Observer; anything else throws
        // ClassCastException.
        ObservableInputStream.a(this.value, (ObservableInputStream.Observer) arg);
    }

    public StreamObserverConsumer(int value) {
        this.value = value;
    }
}
