/*
 * Contract for queuing tasks, running them one after another and getting a finished or error
 * callback.
 */
package com.huawei.appgallery.sequentialtask.api;

import androidx.annotation.NonNull;

public interface ISequentialTaskExecutor {
    boolean addTask(@NonNull SequentialTask sequentialTask);

    void execute();

    void setListener(SequentialTaskExecutorListener sequentialTaskExecutorListener);
}
