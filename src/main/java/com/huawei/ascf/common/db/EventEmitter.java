/*
 * Keeps named listeners in a map from event name to listener list. emit calls an event's listeners
 * synchronously, in registration order, on the calling thread. Each list is copy-on-write, so a
 * listener may add or remove listeners during emit without disturbing the loop that is running.
 */
package com.huawei.ascf.common.db;

import com.huawei.ascf.common.trace.AscfTrace;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class EventEmitter {
    public static final String TAG = "EventEmitter";
    private final Map<String, List<Consumer<Object>>> listeners = new HashMap<>();
    public void clear() {
        AscfTrace.d(TAG, "clear events");
        listeners.clear();
    }

    public void emit(String event, Object result) {
        AscfTrace.d(TAG, "emit event=" + event);
        if(listeners.containsKey(event)) {
            for(Consumer<Object> listener : listeners.get(event)) {
                listener.accept(result);
            }
        }
    }

    /**
     * Removes the first occurrence matched by equals. When the list becomes empty, the event key
     * is dropped as well.
     */
    public void off(String event, Consumer<Object> listener) {
        AscfTrace.d(TAG, "off event=" + event);
        List<Consumer<Object>> l = listeners.get(event);
        if(l != null) {
            l.remove(listener);
            if(l.isEmpty()) {
                listeners.remove(event);
            }
        }
    }


    /**
     * Unlike off, this keeps the now empty list under the key; a later emit then loops over
     * nothing.
     */
    public void offAll(String event) {
        AscfTrace.d(TAG, "offAll event=" + event);
        List<Consumer<Object>> l = listeners.get(event);
        if(l != null) {
            l.clear();
        }
    }

    /**
     * Adding the same listener twice stores it twice, so it runs twice per emit and needs two off
     * calls to remove.
     */
    public void on(String event, Consumer<Object> listener) {
        AscfTrace.d(TAG, "on event=" + event);
        listeners.computeIfAbsent(event, k -> {
            return new CopyOnWriteArrayList<>();
        }).add(listener);
    }
}
