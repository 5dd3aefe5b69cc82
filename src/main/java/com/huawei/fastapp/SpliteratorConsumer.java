/*
 * Adapts an IOSpliterator to an IOConsumer: accepting an action drains all elements the wrapped
 * spliterator still holds into that action.
 */
package com.huawei.fastapp;

import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOSpliterator;

public final class SpliteratorConsumer implements IOConsumer {
    public final IOSpliterator spliterator;

    public SpliteratorConsumer(IOSpliterator spliterator) {
        this.spliterator = spliterator;
    }

    @Override
    public final void accept(Object action) {
        // The argument is cast to IOConsumer, so any other type fails here with
        // ClassCastException.
        spliterator.forEachRemaining((IOConsumer) action);
    }

    @Override
    public IOConsumer andThen(IOConsumer after) {
        // Both overrides defer to the Commons IO interface defaults.
        return IOConsumer.super.andThen(after);
    }

    @Override
    public Consumer asConsumer() {
        return IOConsumer.super.asConsumer();
    }
}
