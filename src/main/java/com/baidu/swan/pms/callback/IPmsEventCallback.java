package com.baidu.swan.pms.callback;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.Set;

/**
 * A PMS callback that takes named events; PmsEventHelper dispatches them with a time stamp.
 */
public interface IPmsEventCallback {

    /**
     * Handles those of the event types that this callback knows and removes them from the set.
     *
     * @param data       the event's data
     * @param eventTypes the event types still unhandled
     * @return the answer's data, never null
     */
    @NonNull
    Bundle handlePmsEvent(@NonNull Bundle data, Set<String> eventTypes);

    /**
     * Holder of the PMS event names.
     */
    interface PmsEvent {
    }
}
