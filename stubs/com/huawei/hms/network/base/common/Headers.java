// Network-kit stand-in: an ordered list of header names and values.
package com.huawei.hms.network.base.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class Headers {
    private final List<String> namesAndValues;

    private Headers(List<String> namesAndValues) {
        this.namesAndValues = namesAndValues;
    }

    public static Headers of(String... namesAndValues) {
        if (namesAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("Expected alternating header names and values");
        }
        List<String> list = new ArrayList<>();
        Collections.addAll(list, namesAndValues);
        return new Headers(list);
    }

    /** A request's headers (name to value) or a response's (name to values), in the map's order. */
    public static Headers of(Map<String, ?> headers) {
        List<String> list = new ArrayList<>();
        if (headers != null) {
            for (Map.Entry<String, ?> e : headers.entrySet()) {
                if (e.getKey() == null) {
                    continue;
                }
                Iterable<?> values = e.getValue() instanceof Iterable ? (Iterable<?>) e.getValue()
                        : Collections.singletonList(e.getValue());
                for (Object value : values) {
                    list.add(e.getKey());
                    list.add(String.valueOf(value));
                }
            }
        }
        return new Headers(list);
    }

    public int size() {
        return namesAndValues.size() / 2;
    }

    public String name(int index) {
        return namesAndValues.get(index * 2);
    }

    public String value(int index) {
        return namesAndValues.get(index * 2 + 1);
    }
}
