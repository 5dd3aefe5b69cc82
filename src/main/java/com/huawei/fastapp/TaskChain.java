/*
 * Runs a list of tasks one at a time against a shared request and tracks the current position in
 * index.
 */
package com.huawei.fastapp;

import java.util.List;

public class TaskChain implements Task2.Chain {
    public static final String TAG = "TaskChain";

    public List<Task2> tasks;

    public Request2 request;

    public int index = -1;

    public TaskChain(List<Task2> tasks, Request2 request) {
        this.tasks = tasks;
        this.request = request;
    }


    @Override
    public Result3 proceed(boolean isRetry) {
        if (!isRetry) {
            index++;
        }
        tasks.get(index).execute(this);
        Logger7.i(TAG, "tasks tid:" + getRequest().getTid());
        return getRequest().getResult();
    }

    @Override
    public Request2 getRequest() {
        return request;
    }

    @Override
    public int getResultCode() {
        // With 3 tasks and neither a failure nor a retry result, index 2 gives 100, and index 0 or
        // 1 gives 103.
        Result3 result = request.getResult();
        if (result instanceof Result3.Failure) {
            return 101;
        } else if (result instanceof Result3.Retry) {
            return 102;
        }
        return index == tasks.size() - 1 ? 100 : 103;
    }
}
