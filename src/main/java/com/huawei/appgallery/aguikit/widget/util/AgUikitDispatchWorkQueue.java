/*
 * Runs dispatch blocks on one of two thread pools, chosen by each work item's QoS. Serial items go
 * to a pool of at most one thread fed by a FIFO queue, so they run one at a time in submission
 * order. Other items take a rising ID from a shared counter and go to a four-thread pool backed by
 * a priority queue. While those four threads are busy, waiting items are taken by higher priority
 * first, then by lower ID.
 */
package com.huawei.appgallery.aguikit.widget.util;

import com.huawei.appgallery.aguikit.AGUiKitLog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * AgUikit dispatch work queue 抽象，再项目中该接口属性为public类型
 */
public class AgUikitDispatchWorkQueue {

    private static final String TAG = "AgUikitDispatchWorkQueue";
    private static final int THREAD_TIMEOUT = 10;
    private static final int CONCURRENT_MAX = 4;
    private static final int SERIAL_MAX = 1;
    private ThreadPoolExecutor serialThreadPool = null;
    private ThreadPoolExecutor concurrentThreadPool = null;
    private AtomicInteger blockCounter;

    /**
     * Idle threads (core ones included) end after THREAD_TIMEOUT (10 s), so nothing is kept alive.
     */
    public AgUikitDispatchWorkQueue(String tag) {
        // With core size 0 and an unbounded queue, the executor starts its single worker only when
        // none exists, so it never exceeds one thread; that thread ends after 10 s idle.
        serialThreadPool = new ThreadPoolExecutor(0, SERIAL_MAX,
                THREAD_TIMEOUT, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new QueueThreadFactory("Serial" + tag));
        concurrentThreadPool = new ThreadPoolExecutor(CONCURRENT_MAX, CONCURRENT_MAX,
                THREAD_TIMEOUT, TimeUnit.SECONDS, new PriorityBlockingQueue<>(), new QueueThreadFactory("Concurrent" + tag));
        // Lets the four core threads exit after 10 s idle; without this they would stay alive
        // indefinitely.
        concurrentThreadPool.allowCoreThreadTimeOut(true);
        blockCounter = new AtomicInteger();
    }

    public void async(DispatchQoS qos, AgUikitDispatchBlock dispatchBlock) {
        AgUikitDispatchWorkItem workItem = new AgUikitDispatchWorkItem(qos, DispatchPriority.NORMAL, dispatchBlock);
        async(workItem);
    }

    public void async(AgUikitDispatchWorkItem workItem) {
        if (workItem.getBlock() == null) {
            AGUiKitLog.LOG.w(TAG, "async item error:dispatchBlock is null");
            return;
        }
        if (workItem.getQos() == DispatchQoS.SERIAL) {
            workItem.executeOnExecutor(serialThreadPool);
        } else {
            // Later submissions get larger IDs, and compareTo ranks smaller IDs first, so among
            // equal priorities the earlier item leaves the queue first.
            workItem.setBlockID(blockCounter.incrementAndGet());
            workItem.executeOnExecutor(concurrentThreadPool);
        }
    }

    public enum DispatchPriority {
        NORMAL(0),
        HIGH(1);

        //priority 值为0，表示低优先级，值为1，表示高优先级
        private int value;

        DispatchPriority(int value) {
            this.value = value;
        }

        public int intValue() {
            return value;
        }
    }

    public enum DispatchQoS {
        //Qos为并行
        CONCURRENT,
        //Qos为串行
        SERIAL,
    }
}
