// Stand-in for the search service SDK's index entry: field name to value.
package com.huawei.nb.searchmanager.client.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class IndexData implements Serializable {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String field, Object value) {
        values.put(field, value);
    }

    public Object get(String field) {
        return values.get(field);
    }

    public Map<String, Object> getValues() {
        return values;
    }
}
