package com.huawei.appgallery.aguikit.widget.util;

import com.huawei.appgallery.aguikit.AGUiKitLog;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AgUikit dispatch work item 抽象，再项目中该接口属性为public类型
 */
public class AgUikitDispatchWorkItem implements Runnable, Comparable<AgUikitDispatchWorkItem> {

    private static final String TAG = "AgUikitDispatchWorkItem";
    private static final int ASC = -1;
    private static final int DESC = 1;
    /**
     * Only a flag; no shown code reads it except isCancelled() and the check after run().
     */
    private final AtomicBoolean mCancelled = new AtomicBoolean(false);
    private AgUikitDispatchWorkQueue.DispatchQoS qos;
    private AgUikitDispatchWorkQueue.DispatchPriority priority = AgUikitDispatchWorkQueue.DispatchPriority.NORMAL;
    private int blockID;
    private AgUikitDispatchBlock block;
    /**
     * Volatile because executeOnExecutor() writes it on the caller's thread and run() writes it on
     * a pool thread.
     */
    private volatile Status mStatus = Status.PENDING;


    public AgUikitDispatchWorkItem(AgUikitDispatchWorkQueue.DispatchQoS qos,
            AgUikitDispatchWorkQueue.DispatchPriority priority, AgUikitDispatchBlock dispatchBlock) {
        this.qos = qos;
        this.priority = priority;
        this.block = dispatchBlock;
    }

    public AgUikitDispatchBlock getBlock() {
        return block;
    }

    public AgUikitDispatchWorkQueue.DispatchQoS getQos() {
        return qos;
    }

    public Status getmStatus() {
        return mStatus;
    }

    private void onCanceled() {
    }

    public void cancel() {
        mCancelled.set(true);
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    /**
     * Executes the task with the specified executor. A task can be executed only once.
     *
     * <p>Note: this function schedules the task on the executor specified.
     * It does not wait for the task to complete before returning.
     *
     * @param exec The executor to use.
     *
     */
    public final void executeOnExecutor(ThreadPoolExecutor exec) {
        // A task runs at most once. RUNNING also covers an item that is still waiting in the
        // executor queue.
        if (mStatus != Status.PENDING) {
            switch (mStatus) {
                case RUNNING:
                    AGUiKitLog.LOG.e(TAG, "Cannot execute task: the task is already running.");
                    break;
                case FINISHED:
                    AGUiKitLog.LOG.e(TAG, "Cannot execute task: the task has already been executed "
                            + "(a task can be executed only once)");
                    break;
                default:
                    break;
            }
            return;
        }

        // Set before handing to the executor so a second call, even before the task starts, is
        // rejected.
        mStatus = Status.RUNNING;
        exec.execute(this);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Returns true if {@link #cancel()} has been called on this task.
     *
     * @return true if task was cancelled
     */
    public boolean isCancelled() {
        return mCancelled.get();
    }

    @Override
    public void run() {
        // If the block throws, the status is never set to FINISHED and stays RUNNING.
        block.run();
        mStatus = Status.FINISHED;

        if (isCancelled()) {
            onCanceled();
        }
    }

    /**
     * Indicates the current status of the task.
     */
    public enum Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that {@link AgUikitDispatchWorkItem#run()} has finished.
         */
        FINISHED,
    }

    public void setBlockID(int blockID) {
        this.blockID = blockID;
    }

    /**
     * Orders the concurrent pool's PriorityBlockingQueue, where "smaller" runs first. Higher
     * priority comes first, e.g. HIGH(1) before NORMAL(0).
     */
    @Override
    public final int compareTo(AgUikitDispatchWorkItem obj) {
        if (priority.intValue() > obj.priority.intValue()) {
            return ASC;
        } else if (priority.intValue() < obj.priority.intValue()) {
            return DESC;
        }

        // 若优先级相同，比较回调函数ID
        if (blockID < obj.blockID) {
            return ASC;
        } else if (blockID > obj.blockID) {
            return DESC;
        }

        // 上面两个条件皆不满足时，即相等情形
        return 0;
    }
}
