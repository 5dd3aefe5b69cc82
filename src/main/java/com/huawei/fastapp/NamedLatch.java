/*
 * Pairs a name and a ready flag with a latch of count one; nothing here counts the latch down or
 * ties the flag to it.
 */
package com.huawei.fastapp;

import java.util.concurrent.CountDownLatch;

/**
 * name latch
 */
public class NamedLatch {
    public CountDownLatch latch;

    public boolean ready;

    public String name;

    public NamedLatch(String name) {
        // One countDown releases every waiter.
        latch = new CountDownLatch(1);
        this.name = name;
    }

    public CountDownLatch getLatch() {
        return latch;
    }

    public String getName() {
        return name;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setName(String name) {
        this.name = name;
    }
}
