/*
 * One step in the chain; check reports its outcome through the listener.
 */
package com.huawei.appgallery.sequentialtask.api;

import com.huawei.appgallery.sequentialtask.SequentialTaskListener;

public interface SequentialTask {
    void check(SequentialTaskListener sequentialTaskListener);

    String getName();
}
