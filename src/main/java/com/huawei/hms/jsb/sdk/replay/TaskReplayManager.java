/*
 * Holds bridge invocations in a static first-in-first-out queue shared by all callers, then
 * empties it one of two ways. `replayTask` replays each task through `JSCore.invoke`.
 * `uploadErrResult` answers each task's callback through `JSCore.notifyInvokeAsyncResult` with an
 * error string. If replay throws, the tasks still queued are answered with a replay-failed error
 * instead.
 */
package com.huawei.hms.jsb.sdk.replay;

import com.huawei.hms.jsb.sdk.JSCore;
import com.huawei.hms.jsb.sdk.error.ErrorResult;
import com.huawei.hms.jsb.sdk.error.JSBError;
import com.huawei.hms.jsb.sdk.utils.Logger;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Restore task queue such as invoke for reinit failure or update platform SDK.
 *
 */
public class TaskReplayManager {
    /**
     * Task queue.
     */
    private static Queue<ReplayInfo> taskQueue = new LinkedList<>();

    /**
     * Add task to the queue.
     *
     * @param bridgeId bridge id
     * @param method method
     * @param data data
     * @param callbackId callback id
     */
    public static void addTask(String bridgeId, String method, String data, String callbackId) {
        // Tasks without a callback id are dropped, because the error path reports to a task only
        // through its callback id.
        if (callbackId == null) {
            return;
        }

        ReplayInfo replayInfo = new ReplayInfo();
        replayInfo.bridgeId = bridgeId;
        replayInfo.method = method;
        replayInfo.data = data;
        replayInfo.callbackId = callbackId;

        Logger.i("SDK",  "addTask, bridgeId:" + replayInfo.bridgeId + ", method:" + replayInfo.method + ", " +
            "callbackId:" + replayInfo.callbackId);
        Logger.d("SDK", "data:" + replayInfo.data);
        taskQueue.add(replayInfo);
    }

    /**
     * Execute task.
     */
    public static void replayTask() {
        try {
            while (!taskQueue.isEmpty()) {
                // The task is polled before it is invoked, so a task whose invoke throws is
                // neither retried nor sent the error; only the tasks left behind it get one.
                ReplayInfo replayInfo = taskQueue.poll();
                Logger.i("SDK",  "replayTask, bridgeId:" + replayInfo.bridgeId + ", method:" + replayInfo.method + ", "
                    + "callbackId:" + replayInfo.callbackId);
                Logger.d("SDK", "data:" + replayInfo.data);
                JSCore.invoke(replayInfo.bridgeId, replayInfo.method, replayInfo.data, replayInfo.callbackId);
            }
        } catch (Exception e) {
            Logger.e("SDK", "replayTask failed.", e);
            // This hands the remaining queue to `uploadErrResult`, so no queued task is left
            // without a response.
            uploadErrResult(ErrorResult.createResult(JSBError.JSB_REPLAY_TASKS_FAILED));
        }
    }

    /**
     * Upload error information to CP.
     *
     * @param errRng error information
     */
    public static void uploadErrResult(String errRng) {
        try {
            while (!taskQueue.isEmpty()) {
                ReplayInfo replayInfo = taskQueue.poll();
                Logger.i("SDK",  "uploadErrResult, bridgeId:" + replayInfo.bridgeId + ", method:" + replayInfo.method
                    + ", callbackId:" + replayInfo.callbackId);
                Logger.d("SDK", "data:" + replayInfo.data);
                // Every remaining task receives the same error string. If notifying one throws,
                // the loop stops and the tasks after it stay queued.
                JSCore.notifyInvokeAsyncResult(replayInfo.bridgeId, replayInfo.callbackId, errRng);
            }
        } catch (Exception e) {
            Logger.e("SDK", "uploadErrResult failed.", e);
        }
    }
}
