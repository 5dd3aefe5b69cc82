package com.huawei.hmf.tasks;

/** The producer side of a Task: sets its result or its exception once. */
public class TaskCompletionSource<TResult> {
    private final TaskImpl<TResult> task = new TaskImpl<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.trySetResult(result);
    }

    public void setException(Exception e) {
        task.trySetException(e);
    }

    public boolean trySetResult(TResult result) {
        return task.trySetResult(result);
    }

    public boolean trySetException(Exception e) {
        return task.trySetException(e);
    }

    public void cancel() {
        task.tryCancel();
    }
}
