package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * The application's event handler: it writes each event to the log, a jump result with its code,
 * message and duration.
 */
public class EventHandlerImpl implements EventHandler {
    private static final String TAG = "EventHandlerImpl";

    @Override
    public void handle(Event event) {
        if (event instanceof JumpResultEvent) {
            JumpResultEvent result = (JumpResultEvent) event;
            long cost = System.currentTimeMillis() - result.getStartTime();
            FastLogUtils.iF(TAG, event.getName() + " result " + result.getResultCode() + " " + result.getMessage()
                + ", " + cost + " ms" + (result.getParams() == null ? "" : ", " + result.getParams())
                + (result.getExtraInfo() == null ? "" : ", " + result.getExtraInfo()));
        } else {
            FastLogUtils.iF(TAG, "event " + event.getName());
        }
    }
}
