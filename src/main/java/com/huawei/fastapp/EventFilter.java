package com.huawei.fastapp;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The startup events that end an open: after one of them no further startup event of that open is
 * reported, until the next sdkReceive starts a new one.
 */
public final class EventFilter {
    private static final Set<String> BLOCKING_EVENTS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
        EventNames.RENDER_SUCCESS, EventNames.RENDER_COMMON_ERROR, EventNames.LOAD_FAILURE, EventNames.CANCEL_OPEN,
        EventNames.BACK_TO_GROUND, EventNames.PAGE_NOT_FOUND, EventNames.GRADE_RESTRICTION)));

    private EventFilter() {
    }

    public static Set<String> blockingEvents() {
        return BLOCKING_EVENTS;
    }
}
