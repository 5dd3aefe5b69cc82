/*
 * Runs video compression jobs one at a time in the order they were queued. enqueueTask appends a
 * job and starts the head of the queue only when no job is active. Each job builds and runs a
 * VideoCompressTask on the task executor, and that task's completion action calls startNextTask to
 * poll the next job, or to go back to idle when the queue is empty. Cancellation also runs on the
 * task executor: it removes a queued job by ID or stops the active one. State changes to
 * currentTaskId happen under queueLock.
 */
package com.huawei.fastapp;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 视频压缩任务调度
 */
public class VideoController {
    private static final String TAG = "VideoController";
    private static final Object instanceLock = new Object();
    private static final Object queueLock = new Object();

    /**
     * volatile makes the double-checked locking in getInstance publish the instance properly.
     */
    private volatile static VideoController instance;
    private volatile ConcurrentLinkedQueue<VideoTask> taskQueue = new ConcurrentLinkedQueue<>();
    /**
     * -1 means idle; it also serves as "nothing to cancel" in cancelTaskAsync.
     */
    private volatile int currentTaskId = -1;
    /**
     * Assigned on the executor thread outside queueLock; cleared only when the queue drains.
     */
    private VideoCompressTask currentTask = null;

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static VideoController getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new VideoController();
                }
            }
        }
        return instance;
    }

    /**
     * 异步执行取消任务
     *
     * @param taskId 任务ID
     */
    public void cancelTask(final int taskId) {
        ExecutorHolder.getTaskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                cancelTaskAsync(taskId);
            }
        });
    }

    /**
     * 异步执行取消当前正在压缩的任务
     */
    public void cancelCurrentTask() {
        // 异步执行
        ExecutorHolder.getTaskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // currentTaskId is read when the runnable runs, not when this method is called; if
                // it is -1 by then, nothing happens.
                cancelTaskAsync(currentTaskId);
            }
        });
    }

    private void cancelTaskAsync(int taskId) {
        if (taskId == -1) {
            return;
        }

        synchronized (queueLock) {
            // 未开始的任务，从队列中移除
            if (taskId != this.currentTaskId) {
                // Only the first queued job with a matching ID is removed; later duplicates stay
                // queued.
                Iterator<VideoTask> iterator = this.taskQueue.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().taskId == taskId) {
                        iterator.remove();
                        break;
                    }
                }
            } else {
                // 正在执行，停止压缩
                if (this.currentTask != null) {
                    this.currentTask.stopCompression();
                }
            }
        }
    }

    /**
     * 任务入队，如果任务进行中则等待上一次任务结束后执行下一个
     *
     * @param taskId 任务ID
     * @param request 请求参数
     * @param callback 执行回调
     */
    public void enqueueTask(int taskId, ItemState request, CompressListener callback) {
        VideoTask task = new VideoTask(taskId, request, callback);
        // 丢入队尾
        this.taskQueue.add(task);

        synchronized (queueLock) {
            // 之前的任务没有完成或者正在执行
            if (currentTaskId != -1) {
                return;
            }
            // 开始执行
            startNextTask();
        }
    }

    /**
     * Called both from enqueueTask, which already holds queueLock (Java monitors are reentrant),
     * and from a finished task's completion action.
     */
    private void startNextTask() {
        synchronized (queueLock) {
            // 从队头拿到执行任务
            final VideoTask task = this.taskQueue.poll();
            if (task != null) {
                // The ID is set under the lock before the job actually starts, so a concurrent
                // enqueue sees the controller as busy. For example, enqueue 1 then 2: 1 starts
                // with ID 1 and 2 waits; when 1 finishes, 2 is polled and the ID becomes 2; when 2
                // finishes, poll returns null and the ID goes back to -1.
                this.currentTaskId = task.taskId;
                // 异步执行
                ExecutorHolder.getTaskExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        currentTask = new VideoCompressTask(task.request, task.callback, new Action2() {
                            @Override
                            public void perform() {
                                // 当前任务完成后，执行下一个任务
                                startNextTask();
                            }
                        });
                        // 开始执行
                        currentTask.execute();
                    }
                });
            } else {
                // With the queue empty, going back to idle lets the next enqueueTask start
                // immediately.
                this.currentTask = null;
                this.currentTaskId = -1;
            }
        }
    }

    /**
     * Holds a job's ID, request and listener from enqueue until it is polled or cancelled.
     */
    private static class VideoTask {
        int taskId;
        ItemState request;
        CompressListener callback;

        VideoTask(int taskId, ItemState request, CompressListener callback) {
            this.taskId = taskId;
            this.request = request;
            this.callback = callback;
        }
    }
}
