/*
 * Holds a deprecated event-handling entry point whose body is empty.
 */
package com.huawei.fastapp;

import java.util.List;

public final class EventHelper {

    @Deprecated
    public static void handleEvents(EventType eventType, List eventSenders) {
    }
}
