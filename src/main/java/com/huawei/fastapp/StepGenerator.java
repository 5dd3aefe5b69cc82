package com.huawei.fastapp;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Numbers the exposure records of this process in the order they are made (1, 2, 3 ...), so the
 * store server can order the reports it receives.
 */
public final class StepGenerator {
    private static final AtomicInteger STEP = new AtomicInteger();

    private StepGenerator() {
    }

    public static int generate() {
        return STEP.incrementAndGet();
    }
}
