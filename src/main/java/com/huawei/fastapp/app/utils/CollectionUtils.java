/*
 * Static accessors that treat null as empty or absent: emptiness checks, index reads from varargs
 * arrays, reads through references and activities, and a JSON round trip for string maps. The
 * three first-element helpers delegate to getElement and dereference delegates to getReferent, so
 * those two hold the null rules.
 */
package com.huawei.fastapp.app.utils;

import android.app.Activity;
import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.Reference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Null-safe helpers for collections, varargs, references and string maps.
 */
public class CollectionUtils {
    protected CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * The element at index, or null when the array is null or too short.
     */
    public static Object getElement(int index, Object... values) {
        // A null array, index -1 and index 3 of a three-element array all give null, as does a
        // null element at a valid index, so callers cannot tell these cases apart.
        if (values == null || index < 0 || index >= values.length) {
            return null;
        }
        return values[index];
    }

    public static Object getFirst(Object... values) {
        // A call with no arguments passes an empty array, so the result is null.
        return getElement(0, values);
    }

    public static Object getFirstItem(Object... values) {
        return getElement(0, values);
    }

    public static Object getFirstElement(Object... values) {
        return getElement(0, values);
    }

    public static <T> T getReferent(Reference<T> reference) {
        // A cleared reference yields null, the same as a null reference.
        return reference == null ? null : reference.get();
    }

    public static <T> T dereference(Reference<T> reference) {
        return getReferent(reference);
    }

    public static Application getApplication(Activity activity) {
        return activity == null ? null : activity.getApplication();
    }

    /**
     * A map as a JSON string that can travel in an intent; toStringMap reads it back.
     */
    public static String toSerializable(Map<String, String> map) {
        return map == null ? null : JSON.toJSONString(map);
    }

    public static Map<String, String> toStringMap(String json) {
        // A new mutable map is returned even for null or empty input, never null.
        Map<String, String> result = new HashMap<>();
        if (json == null || json.isEmpty()) {
            return result;
        }
        // Text that is not JSON is left to the parser; no exception is caught here.
        JSONObject object = JSON.parseObject(json);
        if (object != null) {
            for (Map.Entry<String, Object> entry : object.entrySet()) {
                // Non-string values become text through String.valueOf, so a number 5 is stored as
                // "5"; a JSON null keeps a null value under its key.
                result.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
        return result;
    }
}
