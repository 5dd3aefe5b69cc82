/*
 * Declares the read side of an asynchronous result: state queries, access to the result or
 * exception, listeners with or without an executor, and chaining through continuations. In
 * TaskImpl, listeners added without an executor run on the main thread.
 */
package com.huawei.hmf.tasks;

import java.util.concurrent.Executor;

/** The pending result of an asynchronous operation. */
public abstract class Task<TResult> {
    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract boolean isCanceled();

    public abstract TResult getResult();

    /**
     * In TaskImpl, an exception of the given type is thrown as it is; any other is wrapped the way
     * getResult wraps it.
     */
    public abstract <E extends Throwable> TResult getResultThrowException(Class<E> type) throws E;

    public abstract Exception getException();

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener);

    public abstract Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);

    public abstract Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener);

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    public abstract Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener);

    public abstract <R> Task<R> continueWith(Continuation<TResult, R> continuation);

    public abstract <R> Task<R> continueWithTask(Continuation<TResult, Task<R>> continuation);
}
