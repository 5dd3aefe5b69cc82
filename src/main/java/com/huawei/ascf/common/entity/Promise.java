/*
 * Single-use holder for a value set later by another thread, backed by a latch that opens once.
 * Readers either block in getValue or register a consumer with whenDone.
 */
package com.huawei.ascf.common.entity;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ThreadUtil;

import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

/**
 * 异步结果
 */
public class Promise<T> {
    private final CountDownLatch latch = new CountDownLatch(1);
    /**
     * Volatile so a value written by complete is seen by threads that check isDone without waiting
     * on the latch.
     */
    private volatile T value;

    public boolean isDone() {
        return latch.getCount() <= 0;
    }

    public void complete(T value) {
        this.value = value;
        latch.countDown();
    }

    /**
     * Runs the consumer on the calling thread if a non-null value is already there; otherwise a
     * ThreadUtil task waits for completion. A null or interrupted result never reaches the
     * consumer.
     */
    public Promise<T> whenDone(Consumer<T> consumer) {
        if (isDone() && value != null) {
            consumer.accept(value);
            return this;
        }

        ThreadUtil.execute(() -> notifyConsumer(consumer));
        return this;
    }

    private void notifyConsumer(Consumer consumer) {
        getValue();
        if (value != null) {
            consumer.accept(value);
        }
    }

    /**
     * Blocks until complete is called. An interrupt returns null, the same as a completed null
     * value.
     */
    public T getValue() {
        if (isDone()) {
            return value;
        }
        try {
            latch.await();
            return value;
        } catch (InterruptedException e) {
            AscfTrace.w("Promise", "await interrupt exception");
            return null;
        }
    }
}
