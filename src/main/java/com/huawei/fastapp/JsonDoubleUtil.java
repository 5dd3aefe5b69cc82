package com.huawei.fastapp;

import org.json.JSONObject;

public final class JsonDoubleUtil {
    /**
     * (value at key, or defaultValue when missing or not numeric) / divisor * factor; e.g.
     * 50 / 100 * 2 = 1.0. A zero divisor yields infinity or NaN.
     */
    public static double getScaledDouble(JSONObject json, String key, double defaultValue, double divisor, double factor) {
        return (json.optDouble(key, defaultValue) / divisor) * factor;
    }
}
