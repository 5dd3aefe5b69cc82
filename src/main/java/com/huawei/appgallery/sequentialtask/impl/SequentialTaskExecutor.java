/*
 * Runs queued tasks one at a time. execute polls the head task and calls its check with a
 * listener. onContinue polls the next task, onBreak reports onError and stops, and an empty queue
 * reports onFinished. The lock guards polling and adding, but each check runs outside it, so a
 * task may report later or from another thread. Tasks added during a run are reached if the chain
 * keeps continuing.
 */
package com.huawei.appgallery.sequentialtask.impl;

import androidx.annotation.NonNull;

import com.huawei.appgallery.sequentialtask.SequentialTaskListener;
import com.huawei.appgallery.sequentialtask.SequentialTaskLog;
import com.huawei.appgallery.sequentialtask.api.ISequentialTaskExecutor;
import com.huawei.appgallery.sequentialtask.api.SequentialTask;
import com.huawei.appgallery.sequentialtask.api.SequentialTaskExecutorListener;
import com.huawei.hmf.annotation.ApiDefine;

import java.util.LinkedList;
import java.util.Queue;

@ApiDefine(uri = ISequentialTaskExecutor.class)
public class SequentialTaskExecutor implements ISequentialTaskExecutor {
    public static final String TAG = "SequentialTaskExecutor";
    private SequentialTaskExecutorListener listener;
    protected Queue<SequentialTask> queue = new LinkedList<>();
    /**
     * The task polled last. It stays set after a break, and is null once the queue has been found
     * empty.
     */
    private SequentialTask runningTask;
    private final Object lock = new Object();

    @Override
    public boolean addTask(@NonNull SequentialTask checker) {
        synchronized (this.lock) {
            // Despite @NonNull, a null task is rejected with false instead of being queued.
            if (checker != null) {
                return this.queue.add(checker);
            }
            return false;
        }
    }

    @Override
    public void execute() {
        SequentialTaskLog.LOG.d(TAG, "start to run task");
        doExecute();
    }

    /**
     * Example: with tasks A and B queued, the first call polls A. A's onContinue polls B, and B's
     * onContinue finds the queue empty and fires onFinished.
     */
    private void doExecute() {
        synchronized (this.lock) {
            this.runningTask = this.queue.poll();
            if (this.runningTask == null) {
                SequentialTaskLog.LOG.i(TAG, "there is no task, execute finished");
                SequentialTaskExecutorListener sequentialTaskExecutorListener = this.listener;
                if (sequentialTaskExecutorListener != null) {
                    sequentialTaskExecutorListener.onFinished();
                }
                return;
            }
            SequentialTaskLog.LOG.i(TAG, "runningTask = " + this.runningTask.getName());
        }
        // The task is checked outside the lock; a successful check moves on to the next task.
        this.runningTask.check(new SequentialTaskListener() {
            @Override
            public void onContinue() {
                // A task that continues synchronously nests doExecute calls, one stack level per
                // task.
                SequentialTaskExecutor.this.doExecute();
            }

            @Override
            public void onBreak() {
                // A break ends the run, but the remaining tasks stay queued, so a later execute
                // resumes with the next one.
                if (SequentialTaskExecutor.this.listener != null) {
                    SequentialTaskExecutor.this.listener.onError();
                }
            }
        });
    }

    @Override
    public void setListener(SequentialTaskExecutorListener listener) {
        this.listener = listener;
    }

    public SequentialTask getRunningTask() {
        return this.runningTask;
    }
}
