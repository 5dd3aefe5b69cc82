package com.huawei.appmarket.support.operation.event;

import java.util.LinkedHashMap;

/**
 * One kind of operation event: the names of its fields and the id it is reported under.
 */
public abstract class OperationEventBase {
    /**
     * @return the field names, in the order their values are given to the report
     */
    protected abstract String[] fieldList();

    public abstract String createDataEventID();

    /**
     * Pairs the values with the field names; values beyond the fields are dropped, missing ones are empty.
     */
    public LinkedHashMap<String, String> toFields(String... values) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        String[] fields = fieldList();
        for (int i = 0; i < fields.length; i++) {
            String value = values != null && i < values.length ? values[i] : null;
            map.put(fields[i], value == null ? "" : value);
        }
        return map;
    }
}
