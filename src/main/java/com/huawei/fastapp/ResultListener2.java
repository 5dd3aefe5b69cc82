package com.huawei.fastapp;

/**
 * Monitors app start, pause, resume and stop events.
 */
public interface ResultListener2 {
    /**
     * initial event
     */
    int EVENT_NONE = 0;

    /**
     * event: launched
     */
    int EVENT_START = EVENT_NONE + 1;

    /**
     * event: pause
     */
    int EVENT_PAUSE = EVENT_START + 1;

    /**
     * event: restart
     */
    int EVENT_RESUME = EVENT_PAUSE + 1;

    /**
     * event: stop
     */
    int EVENT_STOP = EVENT_RESUME + 1;

    /**
     * monitor event
     *
     * @param event event
     * @param message optional parameter
     */
    void onEvent(int event, String message);
}
