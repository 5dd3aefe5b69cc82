/*
 * Shared singleton retry counter; isExceeded becomes true only once the count passes MAX_COUNT,
 * i.e. at the eleventh increment after a reset.
 */
package com.huawei.fastapp;

public class RetryCounter {
    public static final int MAX_COUNT = 10;
    public static final RetryCounter INSTANCE = new RetryCounter();

    public int count;

    public static RetryCounter getInstance() {
        return INSTANCE;
    }

    public void increment() {
        count++;
    }

    public void reset() {
        count = 0;
    }

    public boolean isExceeded() {
        return count > MAX_COUNT;
    }
}
