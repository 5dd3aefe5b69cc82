/*
 * Joins two BooleanConsumer instances into one, held in first and second; both accept and andThen
 * hand the work to BooleanConsumerUtils, passing this pair or this object.
 */
package com.huawei.fastapp;

import org.apache.commons.lang3.function.BooleanConsumer;

public final class ChainedBooleanConsumer implements BooleanConsumer {

    public final BooleanConsumer first;
    public final BooleanConsumer second;

    public ChainedBooleanConsumer(BooleanConsumer first, BooleanConsumer second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void accept(boolean value) {
        BooleanConsumerUtils.acceptBoth(first, second, value);
    }

    @Override
    public BooleanConsumer andThen(BooleanConsumer after) {
        return BooleanConsumerUtils.andThen(this, after);
    }
}
