/*
 * Reports a task's check result: break the chain or continue.
 */
package com.huawei.appgallery.sequentialtask;

public interface SequentialTaskListener {
    void onBreak();

    void onContinue();
}
