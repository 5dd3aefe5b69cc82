/*
 * Implements the commons-lang FailableBiConsumer by forwarding accept and andThen to static
 * helpers in FailableBiConsumers, passing itself as the first consumer when chaining.
 */
package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableBiConsumer;

public final class BiConsumerWrapper implements FailableBiConsumer {
    @Override
    public final void accept(Object object, Object object2) throws Throwable {
        FailableBiConsumers.accept(object, object2);
    }

    @Override
    public FailableBiConsumer andThen(FailableBiConsumer failableBiConsumer) {
        return FailableBiConsumers.andThen(this, failableBiConsumer);
    }
}
