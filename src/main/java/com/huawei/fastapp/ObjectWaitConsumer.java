/*
 * Adapts a timed wait on one fixed object to FailableBiConsumer, taking the timeout as
 * milliseconds plus extra nanoseconds.
 */
package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableBiConsumer;

/** Implements  {@link FailableBiConsumer} for {@link Object#wait(long, int)}. */
public final class ObjectWaitConsumer implements FailableBiConsumer<Long, Integer, Throwable> {
    public final Object target;

    public ObjectWaitConsumer(Object target) {
        this.target = target;
    }

    @Override
    public final void accept(Long t, Integer u) throws Throwable {
        // A null argument fails on unboxing, and the caller must hold target's monitor or wait
        // throws IllegalMonitorStateException.
        target.wait(t.longValue(), u.intValue());
    }

    @Override
    public FailableBiConsumer<Long, Integer, Throwable> andThen(
            FailableBiConsumer<? super Long, ? super Integer, Throwable> after) {
        return FailableBiConsumer.super.andThen(after);
    }
}
