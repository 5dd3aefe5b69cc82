package com.huawei.phoneservice.faq.base.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The settings the host hands to the FAQ/feedback SDK at init, as key-value pairs; a later set of
 * the same key replaces the earlier value.
 */
public class Builder {
    private final Map<String, String> values = new LinkedHashMap<>();

    public Builder set(String key, String value) {
        values.put(key, value);
        return this;
    }

    public Map<String, String> getMap() {
        return values;
    }
}
