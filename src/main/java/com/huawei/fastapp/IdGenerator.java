package com.huawei.fastapp;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * IdGenerator, returns increasing ids as strings
 */

public class IdGenerator {
    public static AtomicInteger counter = new AtomicInteger(0);

    /**
     * The first id is "1". The atomic increment keeps concurrent ids distinct.
     */
    public static String next() {
        return String.valueOf(counter.incrementAndGet());
    }
}
