package com.huawei.fastapp;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.GuardedBy;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A manager class used for submitting background tasks.
 */

@Deprecated
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class BackgroundTaskRunner {

    // Possible values for the "what" field of the messages sent to ServiceHandler.
    public static final int MSG_QUIT = 0;

    public static final int MSG_RUN_TASK = 1;

    /**
     * mThread and mHandler are both set in postTask() and cleared together in quitThread().
     */
    public final Object mLock = new Object();

    public final String mThreadName;

    public final int mThreadPriority;

    public final int mQuitDelayMillis;

    @GuardedBy("mLock")
    public HandlerThread mThread; // thread is null during idle state

    @GuardedBy("mLock")
    public Handler mHandler; // handler is null during idle state

    @GuardedBy("mLock")
    public int mStartCount;

    public BackgroundTaskRunner(String threadName, int threadPriority, int quitDelayMillis) {
        mThreadName = threadName;
        mThreadPriority = threadPriority;
        mQuitDelayMillis = quitDelayMillis;
        mStartCount = 0;
    }

    @VisibleForTesting
    public int getStartCount() {
        synchronized (mLock) {
            return mStartCount;
        }
    }

    @VisibleForTesting
    public boolean isStarted() {
        synchronized (mLock) {
            return mThread != null;
        }
    }

    /**
     * Callback interface for use with {@link #executeAsync(Callable, BackgroundTaskRunner.ResultCallback2)}
     */
    public interface ResultCallback2<T> {

        /**
         * Called upon completion of the Callable submitted to the runner.
         */
        void onResult(T result);
    }

    /**
     * Runs on the HandlerThread, handling tasks and the delayed quit.
     */
    public Handler.Callback mMessageCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RUN_TASK: {
                    Runnable task = (Runnable) msg.obj;
                    runAndScheduleQuit(task);
                    break;
                }
                case MSG_QUIT: {
                    quitThread();
                    break;
                }
            }
            return true;
        }
    };

    /**
     * Quits the HandlerThread unless a task is still pending.
     */
    public void quitThread() {
        // The quit is skipped while a task is still queued; running that task schedules a new
        // MSG_QUIT.
        synchronized (mLock) {
            if (!mHandler.hasMessages(MSG_RUN_TASK)) {
                mThread.quit();
                mThread = null;
                mHandler = null;
            }
        }
    }

    /**
     * Runs the task and schedules the HandlerThread to quit after the wait time,
     * so that it is available for reuse and not quit immediately.
     */
    public void runAndScheduleQuit(Runnable task) {
        // The task runs outside mLock, so postTask() from other threads is not blocked while it
        // runs.
        task.run();
        synchronized (mLock) {
            // remove any lingering MSG_QUIT first
            mHandler.removeMessages(MSG_QUIT);
            // The thread stays alive for mQuitDelayMillis after each task, so that tasks posted
            // soon after reuse it.
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_QUIT), mQuitDelayMillis);
        }
    }

    /**
     * If idle, first start the HandlerThread and create the Handler instance.
     * Runnable to be submitted is sent as a message to the Handler.
     */
    public final void postTask(Runnable task) {
        synchronized (mLock) {
            if (mThread == null) {
                mThread = new HandlerThread(mThreadName, mThreadPriority);
                mThread.start();
                mHandler = new Handler(mThread.getLooper(), mMessageCallback);
                ++mStartCount;
            }
            // A pending quit is cancelled here, so the thread is not stopped while this task waits
            // in the queue.
            mHandler.removeMessages(MSG_QUIT);
            mHandler.sendMessage(mHandler.obtainMessage(MSG_RUN_TASK, task));
        }
    }

    /**
     * Executes a Callable on a background thread and delivers callback result to the target
     * Handler.
     */
    public <T> void executeAsync(Callable<T> callable, ResultCallback2<T> callback) {
        // The result is delivered through mainHandler, never on the worker thread.
        final Handler mainHandler = MainHandlerHolder.getMainHandler();
        postTask(new Runnable() {

            @Override
            public void run() {
                T result;
                try {
                    result = callable.call();
                } catch (Exception e) {
                    // the result stays null on failure
                    result = null;
                }
                // The anonymous Runnable below can only capture a final variable.
                final T finalResult = result;
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        callback.onResult(finalResult);
                    }
                });
            }
        });
    }

    /**
     * Executes a Callable on a background thread, blocking the caller thread until the result is
     * available.
     */
    public <T> T executeBlocking(Callable<T> callable, int timeoutMillis) throws InterruptedException {
        // Each call gets its own lock and condition, so concurrent blocking calls do not wake each
        // other.
        final ReentrantLock lock = new ReentrantLock();
        final Condition finishCondition = lock.newCondition();
        final AtomicReference<T> result = new AtomicReference<T>();
        final AtomicBoolean waiting = new AtomicBoolean(true);

        // submit task
        postTask(new Runnable() {

            @Override
            public void run() {
                try {
                    result.set(callable.call());
                } catch (Exception e) {
                    // the result stays unset on failure
                }
                lock.lock();
                try {
                    // The flag is set under the lock, so the caller cannot miss the signal between
                    // checking waiting and calling awaitNanos.
                    waiting.set(false);
                    finishCondition.signal();
                } finally {
                    lock.unlock();
                }
            }
        });

        // block the caller thread until either the result is ready
        // or the given time period has elapsed.
        lock.lock();
        try {
            // The task may already have finished before the caller took the lock.
            if (!waiting.get()) {
                return result.get();
            }
            long waitNanos = TimeUnit.MILLISECONDS.toNanos(timeoutMillis);
            // Since spurious wakeup can occur, always re-check the condition
            // before proceed.
            do {
                try {
                    // awaitNanos returns the time left, so interrupts and spurious wakeups do not
                    // extend the total wait past timeoutMillis.
                    waitNanos = finishCondition.awaitNanos(waitNanos);
                } catch (InterruptedException e) {
                    // Catch interrupt and continue waiting until the original timeout expires.
                }
                if (!waiting.get()) {
                    // This returns null if the callable threw. After a timeout the task keeps
                    // running, and its result is dropped.
                    return result.get();
                }
            } while (waitNanos > 0);

            // timeout
            throw new InterruptedException("timeout");
        } finally {
            lock.unlock();
        }
    }
}
