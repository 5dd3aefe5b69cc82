package com.huawei.hmf.tasks;

/** Called once a task has finished, whether it succeeded or failed. */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
