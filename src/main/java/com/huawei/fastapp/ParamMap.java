/*
 * Key-value parameter container built on ImageFrame's map. It offers factories for an empty map or
 * a copy of another frame, plus merge and put operations that write into the inherited map.
 */
package com.huawei.fastapp;

import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.Map;

@RequiresApi(21)
public class ParamMap extends ImageFrame {

    public ParamMap(Map<String, Object> params) {
        super(params);
    }

    @NonNull
    public static ParamMap createEmpty() {
        return new ParamMap(new ArrayMap<String, Object>());
    }

    @NonNull
    public static ParamMap copyOf(@NonNull ImageFrame frame) {
        Map<String, Object> params = new ArrayMap<>();
        for (String key : frame.getKeys()) {
            // Each value is fetched by key into a fresh ArrayMap, so adding or removing keys on
            // the copy leaves the source frame's key set unchanged.
            params.put(key, frame.getValue(key));
        }
        return new ParamMap(params);
    }

    public void mergeFrom(@NonNull ImageFrame frame) {
        // If either map is null the merge is skipped without error; on duplicate keys the incoming
        // frame's value wins.
        if (map != null && frame.map != null) {
            map.putAll(frame.map);
        }
    }

    public void putValue(@NonNull String key, @NonNull Object value) {
        map.put(key, value);
    }
}
