package com.huawei.fastapp.webapp.module.record;

/**
 * The listener notified when recording is interrupted by a phone call.
 *
 */
public interface InterruptListener {
    /**
     * Called when interruption begin.
     */
    void interruptBegin();

    /**
     * Called when interruption end.
     */
    void interruptEnd();
}
