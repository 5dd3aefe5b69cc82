/*
 * Adapts Thread.join(millis, nanos) to a commons-lang3 FailableBiConsumer, letting
 * InterruptedException propagate.
 */
package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableBiConsumer;

public final class ThreadJoinConsumer implements FailableBiConsumer<Long, Integer, InterruptedException> {

    public final Thread thread;

    public ThreadJoinConsumer(final Thread thread) {
        this.thread = thread;
    }

    @Override
    public void accept(final Long millis, final Integer nanos) throws InterruptedException {
        // Null arguments fail on unboxing, and negative or out-of-range values make join throw
        // IllegalArgumentException.
        thread.join(millis.longValue(), nanos.intValue());
    }
}
