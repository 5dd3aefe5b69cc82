package com.huawei.fastapp;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Map;

/**
 * The card expression functions $t (a translated text, formatted with the given values) and
 * isNotNull, as QuickCardMethodUtils serves them to the card's view model.
 */
public interface QuickFunctionSet {
    boolean isNotNull(Object key);
    Object t(Object key);
    Object t(Object key, String format);
    Object t(Object key, boolean[] formatBooleanArray);
    Object t(Object key, int[] formatNumberArray);
    Object t(Object key, long[] formatNumberArray);
    Object t(Object key, double[] formatNumberArray);
    Object t(Object key, Object[] formatStringArray);
    Object t(Object key, JSONArray formatJSONArray);
    Object t(Object key, Map<Object, Object> formatNormalObject);
    Object t(Object key, HashSet<Object> formatEmpty);
    Object t(Object key, JSONObject formatJSONObject);
}
