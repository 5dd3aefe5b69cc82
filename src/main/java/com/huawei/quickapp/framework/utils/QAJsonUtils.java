package com.huawei.quickapp.framework.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JSON helpers of the bridge: objects to JSON text, JSON text to typed lists, and the binary arguments
 * of a batch of tasks taken out to travel beside the JSON.
 */
public class QAJsonUtils {
    /**
     * The key that stands in the JSON for a byte array taken out by extractExtraBytes; its value is the index.
     */
    public static final String EXTRA_BYTES_KEY = "__extraBytes";

    private static final String TAG = "QAJsonUtils";

    public static String fromObjectToJSONString(Object object) {
        try {
            return JSON.toJSONString(object);
        } catch (Exception e) {
            QALogUtils.e(TAG, "fromObjectToJSONString failed", e);
            return "{}";
        }
    }

    /**
     * As fromObjectToJSONString(Object); with nonStringKeyAsString, map keys that are no strings are
     * written as strings, as a JSON object's keys must be.
     */
    public static String fromObjectToJSONString(Object object, boolean nonStringKeyAsString) {
        if (!nonStringKeyAsString) {
            return fromObjectToJSONString(object);
        }
        try {
            return JSON.toJSONString(object, SerializerFeature.WriteNonStringKeyAsString);
        } catch (Exception e) {
            QALogUtils.e(TAG, "fromObjectToJSONString failed", e);
            return "{}";
        }
    }

    /**
     * The list in a JSON array text; empty when the text is no array of that type.
     */
    public static <T> List<T> getList(String json, Class<T> clazz) {
        try {
            List<T> list = JSON.parseArray(json, clazz);
            return list == null ? new ArrayList<T>() : list;
        } catch (Exception e) {
            QALogUtils.e(TAG, "getList failed", e);
            return new ArrayList<>();
        }
    }

    /**
     * Takes the byte arrays out of the arguments of the tasks: each becomes {"__extraBytes": index} in place,
     * and the arrays are returned in index order.
     */
    public static Object[] extractExtraBytes(Object[] tasks) {
        List<Object> extra = new ArrayList<>();
        if (tasks != null) {
            for (Object task : tasks) {
                if (task instanceof Map) {
                    Object args = ((Map<?, ?>) task).get("args");
                    if (args instanceof List) {
                        replaceBytes((List<Object>) args, extra);
                    }
                }
            }
        }
        return extra.toArray();
    }

    private static void replaceBytes(List<Object> args, List<Object> extra) {
        for (int i = 0; i < args.size(); i++) {
            Object arg = args.get(i);
            if (arg instanceof byte[]) {
                JSONObject marker = new JSONObject();
                marker.put(EXTRA_BYTES_KEY, extra.size());
                extra.add(arg);
                args.set(i, marker);
            } else if (arg instanceof JSONArray) {
                replaceBytes((JSONArray) arg, extra);
            }
        }
    }
}
