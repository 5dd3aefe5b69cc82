package com.huawei.fastapp;

/**
 * Immutable pair of long values.
 */
public class LongPair {
    public final long first;
    public final long second;
    /**
     * Both values are final, so a pair never changes after construction.
     */
    public LongPair(long first, long second) {
        this.first = first;
        this.second = second;
    }
}
