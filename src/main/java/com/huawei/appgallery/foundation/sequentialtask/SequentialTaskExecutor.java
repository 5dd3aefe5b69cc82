/*
 * Starts running the tasks queued on an executor, in their order.
 */
package com.huawei.appgallery.foundation.sequentialtask;

public interface SequentialTaskExecutor {

    void execute();
}
