package com.huawei.fastapp;

import android.content.Context;

/**
 * Hands events to the one handler that the application registers at start-up. Events sent before
 * that, or after the handler is cleared, are dropped.
 */
public final class EventDispatcher {
    private static volatile EventHandler handler;

    private static volatile BiReporter biReporter;

    private EventDispatcher() {
    }

    public static void setHandler(EventHandler eventHandler) {
        handler = eventHandler;
    }

    public static void dispatch(Context context, Event event) {
        EventHandler current = handler;
        if (current != null && event != null) {
            current.handle(event);
        }
    }

    /**
     * The BI reporter that report() also hands each event's name to (AccountFacade.setBiReporter).
     */
    public static void setBiReporter(Context context, BiReporter reporter) {
        biReporter = reporter;
    }

    public static void report(Context context, Event event) {
        dispatch(context, event);
        if (biReporter != null && event != null) {
            BiReporter.reportEvent(context, event.getName());
        }
    }
}
