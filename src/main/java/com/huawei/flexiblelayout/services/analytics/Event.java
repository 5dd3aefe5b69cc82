/*
 * Holds an analytics event as a key plus string-valued attributes, filled through a reusable
 * Builder. Builder.put turns numbers and booleans into strings. It drops entries with an empty key
 * and, for strings, entries with an empty value. build copies the collected attributes into a new
 * Event and clears the builder.
 */
package com.huawei.flexiblelayout.services.analytics;

import android.text.TextUtils;
import android.util.ArrayMap;

import java.util.LinkedHashMap;
import java.util.Map;

public class Event {
    private final String key;

    private final LinkedHashMap<String, String> value;

    /**
     * Event
     *
     * @param key the event key.
     */
    public Event(String key) {
        this.key = key;
        this.value = new LinkedHashMap<>();
    }

    public static Builder builder(String key) {
        return new Builder(key);
    }

    public String getKey() {
        return key;
    }

    /**
     * Returns the live map, not a copy; build fills the new event through this getter.
     */
    public LinkedHashMap<String, String> getValue() {
        return value;
    }

    public static class Builder {
        private final String eventKey;

        private final Map<String, String> values = new ArrayMap<>();

        public Builder(String eventKey) {
            this.eventKey = eventKey;
        }

        public Builder put(String key, String value) {
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                // A repeated key overwrites the earlier value.
                values.put(key, value);
            }

            return this;
        }

        public Builder put(String key, Number value) {
            if (!TextUtils.isEmpty(key)) {
                // String.valueOf turns a null Number into the text "null".
                values.put(key, String.valueOf(value));
            }

            return this;
        }

        public Builder put(String key, boolean value) {
            if (!TextUtils.isEmpty(key)) {
                values.put(key, String.valueOf(value));
            }

            return this;
        }

        public Event build() {
            Event event = new Event(eventKey);
            event.getValue().putAll(values);
            // Clearing lets the same builder start the next event empty, so a second build with no
            // puts in between yields an event with no attributes.
            values.clear();
            return event;
        }
    }
}
