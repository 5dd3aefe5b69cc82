package com.huawei.fastapp;

import org.json.JSONObject;

public final class JsonDoubleUtil {
    /**
     * (value at str, or d when missing or not numeric) / d2 * d3; e.g. 50 / 100 * 2 = 1.0. A zero
     * d2 yields infinity or NaN.
     */
    public static double getScaledDouble(JSONObject jSONObject, String str, double d, double d2, double d3) {
        return (jSONObject.optDouble(str, d) / d2) * d3;
    }
}
