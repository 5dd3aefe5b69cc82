// Network-kit stand-in: an ordered list of header names and values.
package com.huawei.hms.network.base.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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

    /** The headers of a map, a list value giving one header per element. */
    public static Headers of(java.util.Map<String, ?> headers) {
        List<String> list = new ArrayList<>();
        if (headers != null) {
            for (java.util.Map.Entry<String, ?> e : headers.entrySet()) {
                if (e.getValue() instanceof List) {
                    for (Object v : (List<?>) e.getValue()) {
                        list.add(e.getKey());
                        list.add(String.valueOf(v));
                    }
                } else {
                    list.add(e.getKey());
                    list.add(String.valueOf(e.getValue()));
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
