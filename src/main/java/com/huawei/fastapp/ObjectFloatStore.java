/*
 * Holds sparse float arrays keyed first by an object and then by a string id. Each array grows on
 * write so that any non-negative index can be set. getFloat returns NaN for an unknown object or
 * id, or for an index past the end of the array. Unwritten slots below the highest written index
 * read as 0.0f.
 */
package com.huawei.fastapp;

import java.util.Arrays;
import java.util.HashMap;

/**
 * ObjectFloatStore.java
 *
 *
 */

public class ObjectFloatStore {
    public HashMap<Object, HashMap<String, float[]>> valueMap;

    public ObjectFloatStore() {
        valueMap = new HashMap();
    }

    /**
     * index must be non-negative; a negative index throws instead of returning NaN.
     */
    public float getFloat(Object obj, String id, int index) {
        if (!valueMap.containsKey(obj)) {
            return Float.NaN;
        }

        HashMap<String, float[]> ids = valueMap.get(obj);
        if (ids != null && ids.containsKey(id)) {
            float[] values = ids.get(id);
            if (values != null) {
                if (values.length > index) {
                    return values[index];
                }
            } else {
                return Float.NaN;
            }
        }
        return Float.NaN;
    }

    public void setFloat(Object obj, String id, int index, float value) {
        if (!valueMap.containsKey(obj)) {
            HashMap<String, float[]> ids = new HashMap();
            // The first write sizes the array to index + 1; for example, writing index 3 first
            // gives [0, 0, 0, value].
            float[] values = new float[index + 1];
            values[index] = value;
            ids.put(id, values);
            valueMap.put(obj, ids);
        } else {
            HashMap<String, float[]> ids = valueMap.get(obj);
            if (ids == null) {
                ids = new HashMap();
            }
            if (ids.containsKey(id)) {
                float[] values = ids.get(id);
                if (values == null) {
                    values = new float[0];
                }
                if (values.length <= index) {
                    // Arrays.copyOf keeps the earlier values and pads the new slots with 0; a
                    // length-2 array written at index 4 becomes length 5.
                    values = Arrays.copyOf(values, index + 1);
                }
                values[index] = value;
                ids.put(id, values);
            } else {
                float[] values = new float[index + 1];
                values[index] = value;
                ids.put(id, values);
                valueMap.put(obj, ids);
            }
        }
    }
}
