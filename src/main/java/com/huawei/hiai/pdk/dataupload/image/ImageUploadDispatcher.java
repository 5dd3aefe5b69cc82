/*
 * Runs queued tasks one at a time, in arrival order, on a single background thread. put adds a
 * Runnable to an unbounded blocking queue, startTakeLoop starts at most one consumer that takes
 * and runs tasks, and stopTakeLoop interrupts that consumer. Tasks queued while no loop runs stay
 * in the queue for the next start, and clear drops those not yet taken.
 */
package com.huawei.hiai.pdk.dataupload.image;

import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class ImageUploadDispatcher {
    private static final String TAG = "ImageUploadDispatcher";

    /**
     * Unbounded, so put never waits for space and can only fail by being interrupted.
     */
    private BlockingQueue<Runnable> mBlockingQueue = new LinkedBlockingQueue<Runnable>();
    private Executor mSingleExecutors = Executors.newSingleThreadExecutor();

    private TakeRunnable mTakeRunnable;

    public void clear() {
        mBlockingQueue.clear();
    }

    public int getQueueSize() {
        return mBlockingQueue.size();
    }

    /**
     * Save the information to the blocking queue
     *
     * @param task task
     */
    public void put(Runnable task) {
        try {
            mBlockingQueue.put(task);
        } catch (InterruptedException e) {
            HiAILog.e(TAG, "Put occurs InterruptedException.");
        }
    }

    /**
     * Synchronized together with stopTakeLoop, so starting and stopping see and update
     * mTakeRunnable one at a time.
     */
    public synchronized void startTakeLoop() {
        //Allow only one TakeRunnable to consume the mBlockingQueue message queue
        if (mTakeRunnable == null) {
            mTakeRunnable = new TakeRunnable(mBlockingQueue);
            mSingleExecutors.execute(mTakeRunnable);
        }
    }

    /**
     * Clearing the field lets a later startTakeLoop submit a new consumer to the same
     * single-thread executor.
     */
    public synchronized void stopTakeLoop() {
        if (mTakeRunnable != null) {
            mTakeRunnable.stop();
            mTakeRunnable = null;
        }
    }

    public class TakeRunnable implements Runnable {
        private static final String TAG = "TakeRunnable";

        private BlockingQueue<Runnable> mBlockingQueue;
        private volatile boolean isStop = false;
        /**
         * Written on the worker thread when run starts and read by stop from another thread, hence
         * volatile.
         */
        private volatile Thread mThread;

        public TakeRunnable(BlockingQueue<Runnable> blockingQueue) {
            this.mBlockingQueue = blockingQueue;
        }

        @Override
        public void run() {
            try {
                mThread = Thread.currentThread();
                while (!isStop) {
                    //Blocks until a task is available
                    final Runnable runnable = mBlockingQueue.take();

                    HiAILog.i(TAG, "TakeRunnable loop next.");
                    // A task that throws an unchecked exception is logged and the loop goes on.
                    try {
                        runnable.run();
                    } catch (RuntimeException e) {
                        HiAILog.e(TAG, "TakeRunnable task occurs RuntimeException");
                    }
                }
            } catch (InterruptedException e) {
                HiAILog.e(TAG, "TakeRunnable run  occurs InterruptedException");
            }
            HiAILog.i(TAG, "TakeRunnable run end.");
        }

        /**
         * If stop runs before run has recorded its thread, only the flag is set, and the loop
         * exits at its first check without taking a task.
         */
        public void stop() {
            isStop = true;
            if (mThread != null) {
                mThread.interrupt(); //Interrupt thread
                isStop = true;
            }
        }
    }
}
