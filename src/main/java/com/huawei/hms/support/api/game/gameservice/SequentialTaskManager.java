/*
 * Runs queued SequentialTask steps one at a time, and each step decides through its listener
 * whether the chain goes on. run takes the head of the list; onContinue removes it, records its
 * result code and data, and calls run again for the next step, while onStop hands its result
 * straight to the caller's handler. When the list is empty, the handler gets the last recorded
 * result, which is 0 and null if no step has continued. All access to the list is guarded by
 * locking the list itself.
 */
package com.huawei.hms.support.api.game.gameservice;

import com.huawei.hms.support.log.HMSLog;

import java.util.ArrayList;
import java.util.List;

public class SequentialTaskManager {
    private static final String TAG = SequentialTaskManager.class.getSimpleName();
    private String mData = null;
    private int mResult = 0;
    private List<SequentialTask> mTaskList = new ArrayList();

    public interface RunTaskResultHandler {
        void onResult(int result, String data);
    }

    public void addTask(SequentialTask sequentialTask) {
        synchronized (this.mTaskList) {
            this.mTaskList.add(sequentialTask);
        }
    }

    public void run(RunTaskResultHandler runTaskResultHandler) {
        HMSLog.d(TAG, "start to run task");
        synchronized (this.mTaskList) {
            HMSLog.d(TAG, "is there any task in the list");
            final RunTaskResultHandler resultHandler = runTaskResultHandler;
            // An empty list reports the stored result: after two steps continue with (0,"a") and
            // then (5,"b"), the handler gets (5,"b").
            if (this.mTaskList.size() == 0) {
                HMSLog.d(TAG, "there is no task");
                runTaskResultHandler.onResult(this.mResult, this.mData);
                return;
            }
            SequentialTask sequentialTask = this.mTaskList.get(0);
            // A null entry is dropped, and the next entry is tried by a recursive call.
            if (sequentialTask == null) {
                this.mTaskList.remove(0);
                run(resultHandler);
                return;
            }
            sequentialTask.run(new SequentialTaskListener() {
                public void onContinue(int result, String data) {
                    HMSLog.d(SequentialTaskManager.TAG, "handle the task:onContinue");
                    // If the step calls back on the same thread, this lock is already held; Java
                    // monitors are reentrant, so the nested run still proceeds.
                    synchronized (SequentialTaskManager.this.mTaskList) {
                        if (SequentialTaskManager.this.mTaskList.size() > 0) {
                            SequentialTaskManager.this.mTaskList.remove(0);
                        }
                        SequentialTaskManager.this.mData = data;
                        SequentialTaskManager.this.mResult = result;
                        SequentialTaskManager.this.run(resultHandler);
                    }
                }

                public void onStop(int result, String data) {
                    // onStop leaves the step in the list and does not update mResult or mData.
                    HMSLog.d(SequentialTaskManager.TAG, "handle the task:onStop");
                    resultHandler.onResult(result, data);
                }
            });
        }
    }
}
