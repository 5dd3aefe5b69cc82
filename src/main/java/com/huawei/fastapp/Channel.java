/*
 * Names a channel by name and key and gives it a pending queue. The nested TrackEvent holds an
 * event's name, timestamp and string attributes in final fields.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import java.util.LinkedList;
import java.util.Map;

public final class Channel {
    /**
     * The list is raw-typed, so it accepts objects of any type. The reference is final, but the
     * contents can still change.
     */
    public final LinkedList pending = new LinkedList<>();
    public final String name;
    public final String key;

    public Channel(@NonNull String name, @NonNull String key) {
        this.name = name;
        this.key = key;
    }

    public static final class TrackEvent {
        public final String name;
        public final long timestamp;
        public final Map<String, String> attributes;
        public TrackEvent(String name, long timestamp, Map<String, String> attributes) {
            this.name = name;
            this.timestamp = timestamp;
            this.attributes = attributes;
        }
    }
}
