/*
 * Hears how the chain ends: onFinished when the queue empties, or onError on a break.
 */
package com.huawei.appgallery.foundation.sequentialtask;

public interface SequentialTaskExecutorListener {

    void onFinished();

    void onError();
}
