/*
 * Outcome of a run: queue drained, or a task broke.
 */
package com.huawei.appgallery.sequentialtask.api;

public interface SequentialTaskExecutorListener {
    void onError();

    void onFinished();
}
