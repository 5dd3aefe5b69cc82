/*
 * Routes wrapped tasks to one of two thread pools: a single-thread pool that runs tasks one after
 * another in arrival order, or an eight-thread pool whose waiting tasks sit in a priority queue.
 * Each RunnableTask is wrapped in a DispatchBlock2 with a queue type and priority, and then
 * enqueue picks the pool. Both pools let idle threads exit after ten seconds.
 */
package com.huawei.fastapp;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class DispatchQueue2 {
    public static final String LOG_TAG = "DispatchQueue";
    public static final int CONCURRENT_THREADS = 8;
    public static final int SERIAL_THREADS = 1;
    public static final int KEEP_ALIVE_SECONDS = 10;
    public ThreadPoolExecutor serialExecutor = null;
    public ThreadPoolExecutor concurrentExecutor = null;
    public AtomicInteger sequence;

    /**
     * A core size of 0 with an unbounded queue keeps serial work on at most one thread, which is
     * started only when none is alive.
     */
    public DispatchQueue2(String name) {
        serialExecutor = new ThreadPoolExecutor(0, SERIAL_THREADS, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), new NamedThreadFactory4("Serial" + name));
        concurrentExecutor = new ThreadPoolExecutor(CONCURRENT_THREADS, CONCURRENT_THREADS, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new PriorityBlockingQueue<>(), new NamedThreadFactory4("Concurrent" + name));
        // Without this, the eight core threads would stay alive forever once created, even when no
        // work is queued.
        concurrentExecutor.allowCoreThreadTimeOut(true);
        sequence = new AtomicInteger();
    }

    public void asyncSerial(RunnableTask runnableTask) {
        DispatchBlock2 block = new DispatchBlock2(QueueType.SERIAL, Priority2.NORMAL, runnableTask);
        enqueue(block);
    }

    public void asyncOn(QueueType queueType, RunnableTask runnableTask) {
        DispatchBlock2 block = new DispatchBlock2(queueType, Priority2.NORMAL, runnableTask);
        enqueue(block);
    }

    public void enqueue(DispatchBlock2 block) {
        // A block with no task is logged and dropped, so nothing runs and the sequence counter
        // does not advance.
        if (block.getDispatchBlock() == null) {
            Logger6.error(LOG_TAG, "async item error:dispatchBlock is null");
            return;
        }

        if (block.getQueueType() == QueueType.SERIAL) {
            block.executeOn(serialExecutor);
        } else {
            // concurrent blocks carry an increasing sequence number for ordering in the priority queue
            block.setSequence(sequence.incrementAndGet());
            block.executeOn(concurrentExecutor);
        }
    }
}
