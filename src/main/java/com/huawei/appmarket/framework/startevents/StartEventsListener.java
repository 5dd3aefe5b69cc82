package com.huawei.appmarket.framework.startevents;

/**
 * Listener notified while the start events are executed.
 */
public interface StartEventsListener {

    /**
     * Called when execution reaches the given step.
     *
     * @param step the current step
     */
    void onStep(int step);

    /**
     * Called when execution starts.
     */
    void onStart();
}
