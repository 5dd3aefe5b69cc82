package com.huawei.hmf.tasks;

/** Turns a finished task into the result of the next step. */
public interface Continuation<TResult, TContinuationResult> {
    TContinuationResult then(Task<TResult> task) throws Exception;
}
