package com.huawei.hmf.tasks;

/** Called with the result of a task that succeeded. */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
