/*
 * A step the executor runs, which reports its completion through the given listener.
 */
package com.huawei.appgallery.foundation.sequentialtask;

public interface SequentialTask {

    void run(SequentialTaskListener listener);

    String getName();
}
