package com.huawei.fastapp;

import java.util.concurrent.Executor;

/**
 * One task queued on a DispatchQueue2: its queue type and priority, and, on a concurrent queue, the
 * sequence that orders blocks of the same priority first come, first served.
 */
public final class DispatchBlock2 implements Runnable, Comparable<DispatchBlock2> {
    private final QueueType queueType;

    private final Priority2 priority;

    private final RunnableTask dispatchBlock;

    private int sequence;

    public DispatchBlock2(QueueType queueType, Priority2 priority, RunnableTask dispatchBlock) {
        this.queueType = queueType;
        this.priority = priority;
        this.dispatchBlock = dispatchBlock;
    }

    public QueueType getQueueType() {
        return queueType;
    }

    public RunnableTask getDispatchBlock() {
        return dispatchBlock;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void executeOn(Executor executor) {
        executor.execute(this);
    }

    @Override
    public void run() {
        dispatchBlock.run();
    }

    /**
     * Higher priority first; within one priority, the lower sequence first.
     */
    @Override
    public int compareTo(DispatchBlock2 other) {
        int byPriority = Integer.compare(other.priority.getValue(), priority.getValue());
        return byPriority != 0 ? byPriority : Integer.compare(sequence, other.sequence);
    }
}
