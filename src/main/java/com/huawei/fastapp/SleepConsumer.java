/*
 * Raw FailableBiConsumer that sleeps for input1 milliseconds plus input2 nanoseconds.
 */
package com.huawei.fastapp;

public final class SleepConsumer implements org.apache.commons.lang3.function.FailableBiConsumer {

    @Override
    public final void accept(final java.lang.Object input1, final java.lang.Object input2) throws InterruptedException {
        // The inputs must be a Long and an Integer, or the casts throw ClassCastException.
        // Thread.sleep rejects negative milliseconds and nanoseconds outside 0 to 999999.
        Thread.sleep((java.lang.Long)input1, (java.lang.Integer)input2);
    }

    @Override
    public org.apache.commons.lang3.function.FailableBiConsumer andThen(final org.apache.commons.lang3.function.FailableBiConsumer after) {
        return FailableBiConsumers.andThen(this, after);
    }
}
