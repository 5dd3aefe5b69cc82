/*
 * Holds a map, a key and a target class, and reads the value again on every get, so later map
 * contents are seen.
 */
package com.huawei.flexiblelayout.data.primitive;

import com.huawei.flexiblelayout.json.JsonValueUtils;
import com.huawei.flexiblelayout.log.Log;

/**
 * A property whose value is read from the map each time "get" is called.
 */
public final class DynamicProperty<T> {
    private static final String TAG = "DynamicProperty";

    private final FLImmutableMap map;
    private final String key;
    private final Class<T> type;

    public DynamicProperty(FLImmutableMap map, String key, Class<T> type) {
        this.map = map;
        this.key = key;
        this.type = type;
    }


    public T get() {
        Object value = map.get(key);
        // Primitive target types are first converted through JsonValueUtils, so a stored value of
        // another primitive type can still be returned as the requested type.
        if (JsonValueUtils.isPrimitiveType(type)) {
            value = JsonValueUtils.toTypedValue(type, value);
        }

        try {
            // A value that still does not match the type is logged and get returns null instead of
            // throwing.
            return type.cast(value);
        } catch (ClassCastException e) {
            Log.e(TAG, "get '" + key + "' exception: "  + e.getMessage());
        }
        return null;
    }
}
