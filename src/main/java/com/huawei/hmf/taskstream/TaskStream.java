package com.huawei.hmf.taskstream;

import com.huawei.hmf.tasks.TaskExecutors;

import java.util.concurrent.Executor;

/** A stream of items that a TaskStreamSource emits; observers get each item on their executor. */
public abstract class TaskStream<T> {
    public Disposable subscribe(Observer<T> observer) {
        return subscribe(TaskExecutors.immediate(), observer);
    }

    public abstract Disposable subscribe(Executor executor, Observer<T> observer);
}
