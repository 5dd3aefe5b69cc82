package com.huawei.flexiblelayout.parser.expr.model;

import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.huawei.flexiblelayout.data.primitive.MapModel;

/**
 * MapModel over an ArrayMap; the map is used as given, so what is put into it is seen here.
 */
public class ArrayMapModel implements MapModel {
    private final ArrayMap<String, Object> map;

    public ArrayMapModel(@NonNull ArrayMap<String, Object> map) {
        this.map = map;
    }

    @Override
    public Object get(String key) {
        return map.get(key);
    }

    public void put(String key, Object value) {
        map.put(key, value);
    }

    @Override
    public String[] keys() {
        return map.keySet().toArray(new String[0]);
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }
}
