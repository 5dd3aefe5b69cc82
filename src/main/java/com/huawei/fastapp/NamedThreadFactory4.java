/*
 * Creates threads named with the given prefix plus a per-factory counter, giving prefix#1,
 * prefix#2 and so on. The atomic counter keeps names distinct across concurrent calls.
 */
package com.huawei.fastapp;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory4  implements ThreadFactory {
    public final AtomicInteger threadCount = new AtomicInteger();
    public String namePrefix;

     public NamedThreadFactory4(String namePrefix){
        this.namePrefix = namePrefix;
    }

     @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, namePrefix+"#"+threadCount.incrementAndGet());
    }
}
