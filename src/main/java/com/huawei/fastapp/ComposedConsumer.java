/*
 * Joins an IOFunction and an IOConsumer into one IOConsumer. accept passes each value through the
 * mapper and hands the result to the consumer, so an IOException from either step reaches the
 * caller. andThen and asConsumer use the interface defaults.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;

public final class ComposedConsumer implements IOConsumer {
    public final IOFunction mapper;
    public final IOConsumer consumer;
    
    @Override
    public IOConsumer andThen(IOConsumer iOConsumer) {
        return IOConsumer.super.andThen(iOConsumer);
    }
    
    @Override
    public Consumer asConsumer() {
        return IOConsumer.super.asConsumer();
    }
    
    public ComposedConsumer(IOFunction iOFunction, IOConsumer iOConsumer) {
        this.mapper = iOFunction;
        this.consumer = iOConsumer;
    }
    
    @Override
    public final void accept(Object t) throws IOException {
        this.consumer.accept(this.mapper.apply(t));
    }
}
