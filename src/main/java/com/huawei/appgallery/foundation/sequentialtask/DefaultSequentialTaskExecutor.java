/*
 * Runs queued tasks one after another, and each task starts only after the one before it reports
 * continue. addTask queues tasks, then execute starts the chain. doExecute takes the next task
 * under the lock and gives it a listener: onContinue calls doExecute again, and onBreak reports an
 * error.
 */
package com.huawei.appgallery.foundation.sequentialtask;

import androidx.annotation.NonNull;

import com.huawei.fastapp.FastAppLogger;

import java.util.LinkedList;
import java.util.Queue;

public class DefaultSequentialTaskExecutor implements SequentialTaskExecutor {

    public final static String TAG = "SequentialTaskExecutor";

    private Queue<SequentialTask> queue;

    private final Object lock = new Object();

    private SequentialTaskExecutorListener listener;

    private SequentialTask runningTask;

    public DefaultSequentialTaskExecutor(SequentialTaskExecutorListener listener) {
        queue = new LinkedList<>();
        this.listener = listener;
    }

    private void doExecute() {
        synchronized (lock) {
            // An empty queue makes poll return null, so execute with no tasks reports onFinished
            // at once.
            runningTask = queue.poll();
            if (runningTask == null) {
                FastAppLogger.info(TAG, "there is no task, execute finished");
                if (listener != null) {
                    listener.onFinished();
                }
                return;
            }
            FastAppLogger.info(TAG, "runningTask = " + runningTask.getName());
        }
        // The task runs outside the lock. If it calls onContinue inside run, the next task starts
        // deeper on the same call stack.
        runningTask.run(new SequentialTaskListener() {
            @Override
            public void onBreak() {
                // A break stops the chain: later tasks stay queued and onFinished is not called.
                if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void onContinue() {
                doExecute();
            }
        });
    }

    public boolean addTask(@NonNull SequentialTask task) {
        synchronized (lock) {
            if (task == null) {
                return false;
            } else {
                return queue.add(task);
            }
        }
    }

    @Override
    public void execute() {
        FastAppLogger.debug(TAG, "start to run task");
        doExecute();
    }

    public SequentialTask getRunningTask() {
        return runningTask;
    }
}
