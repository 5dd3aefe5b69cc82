/*
 * A task calls onContinue to start the next task, or onBreak to stop.
 */
package com.huawei.appgallery.foundation.sequentialtask;

public interface SequentialTaskListener {

    void onContinue();

    void onBreak();
}
