/*
 * Implements a Boolean consumer that passes each accepted value to BooleanConsumerUtils.doNothing
 * and hands chaining to BooleanConsumerUtils.andThen with itself as the first consumer.
 */
package com.huawei.fastapp;

import org.apache.commons.lang3.function.BooleanConsumer;

public final class BooleanConsumerAdapter implements BooleanConsumer {
    @Override
    public final void accept(boolean value) {
        BooleanConsumerUtils.doNothing(value);
    }

    @Override
    public BooleanConsumer andThen(BooleanConsumer booleanConsumer) {
        return BooleanConsumerUtils.andThen(this, booleanConsumer);
    }
}
