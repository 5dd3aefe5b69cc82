/*
 * Makes the layout's FLMap values, either empty or converted from other map shapes, backed by an
 * insertion-ordered private map. toJson first tries to reuse its argument and otherwise copies
 * only the top level, so nested maps and lists keep their own types. No conversion fails: an
 * unknown type or null simply yields an empty map.
 */
package com.huawei.flexiblelayout.json;

import androidx.annotation.NonNull;

import com.huawei.flexiblelayout.data.primitive.FLMap;
import com.huawei.flexiblelayout.data.primitive.MapModel;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Makes the FLMap values of the layout data.
 */
public final class Jsons {
    private Jsons() {
    }

    @NonNull
    public static FLMap newJson() {
        return new JsonMap();
    }

    /**
     * The value as an FLMap: an FLMap as it is; a MapModel, Map or JSONObject copied key by key;
     * anything else gives an empty map.
     */
    @NonNull
    public static FLMap toJson(Object value) {
        // The same instance comes back, not a copy, so writes to the result reach the caller's
        // map.
        if (value instanceof FLMap) {
            return (FLMap) value;
        }
        // LinkedHashMap keeps the source's iteration order; a later put under an existing key
        // keeps the key's first position.
        FLMap result = new JsonMap();
        if (value instanceof MapModel) {
            MapModel model = (MapModel) value;
            for (String key : model.keys()) {
                // Values are copied by reference, not deep-copied.
                result.put(key, model.get(key));
            }
        } else if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys become strings, so the key 1 and the key "1" collide and the entry iterated
                // later wins; a null key becomes "null".
                result.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // opt returns the raw value, so a nested JSONObject stays a JSONObject rather than
                // becoming an FLMap.
                result.put(key, json.opt(key));
            }
        }
        return result;
    }

    private static final class JsonMap implements FLMap {
        private final Map<String, Object> map = new LinkedHashMap<>();

        @Override
        public void put(String key, Object value) {
            map.put(key, value);
        }

        @Override
        public Object get(String key) {
            return map.get(key);
        }

        @Override
        public String[] keys() {
            // A snapshot: later puts don't show in an array already returned.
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
}
