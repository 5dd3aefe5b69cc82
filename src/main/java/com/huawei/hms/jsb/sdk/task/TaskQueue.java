/*
 * This keeps a static FIFO queue of JS bridge calls that have a callback, so they can be handled
 * later. replayTasks drains the queue through JSCore.invoke in insertion order. failPendingTasks
 * drains it by sending one result string to each task's callback through
 * JSCore.notifyInvokeAsyncResult. If a replay throws, the remaining tasks are failed with
 * JSB_REPLAY_TASKS_FAILED.
 */
package com.huawei.hms.jsb.sdk.task;

import com.huawei.hms.jsb.sdk.JSCore;
import com.huawei.hms.jsb.sdk.error.ErrorResult;
import com.huawei.hms.jsb.sdk.error.JSBError;
import com.huawei.hms.jsb.sdk.utils.Logger;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 提供任务缓存和处理能力
 */
public class TaskQueue {

    /**
     * 待处理任务队列
     */
    private static Queue<TaskEntry> pendingTasks = new LinkedList<>();

    /**
     * 依次重新执行队列中的任务，失败时通知剩余任务调用失败
     */
    public static void replayTasks() {
        try {
            while (!pendingTasks.isEmpty()) {
                // The task is polled before it is invoked, so a task whose invoke throws is
                // already gone and gets no failure result. Only the tasks still queued do.
                TaskEntry task = pendingTasks.poll();
                Logger.i("SDK", "replayTask, bridgeId:" + task.bridgeId + ", method:" + task.method
                    + ", callbackId:" + task.callbackId);
                Logger.d("SDK", "data:" + task.data);
                JSCore.invoke(task.bridgeId, task.method, task.data, task.callbackId);
            }
        } catch (Exception ex) {
            Logger.e("SDK", "replayTask failed.", ex);
            // For example, with tasks A, B and C and a throw while invoking B, only C receives
            // errCode 700010.
            failPendingTasks(ErrorResult.createResult(JSBError.JSB_REPLAY_TASKS_FAILED));
        }
    }

    /**
     * 清空队列中的任务, 将结果通知JS层
     *
     * @param result 调用结果
     */
    public static void failPendingTasks(String result) {
        try {
            // Every remaining task receives the same result string.
            while (!pendingTasks.isEmpty()) {
                TaskEntry task = pendingTasks.poll();
                Logger.i("SDK", "uploadErrResult, bridgeId:" + task.bridgeId + ", method:" + task.method
                    + ", callbackId:" + task.callbackId);
                Logger.d("SDK", "data:" + task.data);
                // If a notification throws, the loop stops and the rest of the tasks stay queued.
                JSCore.notifyInvokeAsyncResult(task.bridgeId, task.callbackId, result);
            }
        } catch (Exception ex) {
            Logger.e("SDK", "uploadErrResult failed.", ex);
        }
    }

    /**
     * 添加待处理任务到队列中
     *
     * @param bridgeId 桥接Id
     * @param method 调用名称
     * @param data 请求数据
     * @param callbackId 回调ID
     */
    public static void addTask(String bridgeId, String method, String data, String callbackId) {
        // 如果没有callbackid，则此次调用不需要处理
        if (callbackId == null) {
            return;
        }
        TaskEntry task = new TaskEntry();
        task.bridgeId = bridgeId;
        task.method = method;
        task.data = data;
        task.callbackId = callbackId;
        Logger.i("SDK", "addTask, bridgeId:" + task.bridgeId + ", method:" + task.method + ", callbackId:"
            + task.callbackId);
        Logger.d("SDK", "data:" + task.data);
        // Calls without a callbackId never reach this point, so every queued task has a callback
        // to answer.
        pendingTasks.add(task);
    }
}
