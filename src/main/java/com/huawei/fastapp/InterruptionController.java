/*
 * Contract to decide whether to interrupt, perform the interruption and report its completion to a
 * listener.
 */
package com.huawei.fastapp;

public interface InterruptionController {
    boolean needInterruption();

    void doInterruption();

    void setListener(InterruptionListener listener);

    interface InterruptionListener {
        void onResult(boolean complete);
    }
}
