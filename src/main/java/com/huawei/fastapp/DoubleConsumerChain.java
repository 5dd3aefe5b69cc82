/*
 * Chains two FailableDoubleConsumers so each value goes to first and then to second; if first
 * throws, second is not called, and the throwable, checked or not, leaves accept unchanged.
 */
package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableDoubleConsumer;

public final class DoubleConsumerChain implements FailableDoubleConsumer {
    public final FailableDoubleConsumer first;
    public final FailableDoubleConsumer second;

    public DoubleConsumerChain(FailableDoubleConsumer first, FailableDoubleConsumer second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void accept(double value) {
        try {
            this.first.accept(value);
            this.second.accept(value);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public FailableDoubleConsumer andThen(FailableDoubleConsumer consumer) {
        return FailableDoubleConsumer.super.andThen(consumer);
    }

    // Rethrows any throwable, checked or not, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The cast to T is erased, so no check happens and the original throwable is thrown as is;
        // the declared return type exists only so callers can write throw rethrow(...).
        throw (T) throwable;
    }
}
