/*
 * Declares every argument shape that $tc accepts. The overloads fall into three groups. The key
 * alone or with one value: a String format or a lone number. The key with a format argument of
 * each shape. The key with a count (long, double, BigDecimal or String) followed by a format. The
 * count groups each pair their count type with the same ten format shapes: boolean, int, long,
 * double and Object arrays, JSONArray, Map, HashSet, JSONObject and String.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Map;

/**
 * The card expression function $tc (a text with plural choices "a | b | c", picked by a count and
 * formatted), in each argument shape a card script can pass.
 */
public interface QuickFunctionSetExtended {
    Object tc(Object key);
    /**
     * A lone String is taken as the format, not as a count; a String count appears only together
     * with a format, in the last group.
     */
    Object tc(Object key, String format);
    /**
     * A lone number has four shapes, int among them, while the count-plus-format groups start at
     * long.
     */
    Object tc(Object key, int value);
    Object tc(Object key, long value);
    Object tc(Object key, double num);
    Object tc(Object key, BigDecimal value);
    /**
     * The ten format shapes without a count, in the same order as each count group below.
     */
    Object tc(Object key, boolean[] formatBooleanArray);
    Object tc(Object key, int[] formatNumberArray);
    Object tc(Object key, long[] formatNumberArray);
    Object tc(Object key, double[] formatNumberArray);
    Object tc(Object key, Object[] formatStringArray);
    Object tc(Object key, JSONArray formatJSONArray);
    Object tc(Object key, Map<Object, Object> formatNormalObject);
    Object tc(Object key, HashSet<Object> formatEmpty);
    Object tc(Object key, JSONObject formatJSONObject);
    /**
     * No int-count group is declared, so a Java call with an int count and a format widens to
     * these long overloads; for example tc(key, 3, new int[] {1}) binds to the int[] one here.
     */
    Object tc(Object key, long value, boolean[] formatBooleanArray);
    Object tc(Object key, long value, int[] formatNumberArray);
    Object tc(Object key, long value, long[] formatNumberArray);
    Object tc(Object key, long value, double[] formatNumberArray);
    Object tc(Object key, long value, Object[] formatStringArray);
    Object tc(Object key, long value, JSONArray formatJSONArray);
    Object tc(Object key, long value, Map<Object, Object> formatNormalObject);
    Object tc(Object key, long value, HashSet<Object> formatEmpty);
    Object tc(Object key, long value, JSONObject formatJSONObject);
    Object tc(Object key, long value, String format);
    /**
     * Same ten format shapes with a double count.
     */
    Object tc(Object key, double number, boolean[] formatBooleanArray);
    Object tc(Object key, double number, int[] formatNumberArray);
    Object tc(Object key, double number, long[] formatNumberArray);
    Object tc(Object key, double number, double[] formatNumberArray);
    Object tc(Object key, double number, Object[] formatStringArray);
    Object tc(Object key, double number, JSONArray formatJSONArray);
    Object tc(Object key, double number, Map<Object, Object> formatNormalObject);
    Object tc(Object key, double number, HashSet<Object> formatEmpty);
    Object tc(Object key, double number, JSONObject formatJSONObject);
    Object tc(Object key, double number, String format);
    /**
     * Same ten format shapes with a BigDecimal count.
     */
    Object tc(Object key, BigDecimal number, boolean[] formatBooleanArray);
    Object tc(Object key, BigDecimal number, int[] formatNumberArray);
    Object tc(Object key, BigDecimal number, long[] formatNumberArray);
    Object tc(Object key, BigDecimal number, double[] formatNumberArray);
    Object tc(Object key, BigDecimal number, Object[] formatStringArray);
    Object tc(Object key, BigDecimal number, JSONArray formatJSONArray);
    Object tc(Object key, BigDecimal number, Map<Object, Object> formatNormalObject);
    Object tc(Object key, BigDecimal number, HashSet<Object> formatEmpty);
    Object tc(Object key, BigDecimal number, JSONObject formatJSONObject);
    Object tc(Object key, BigDecimal number, String format);
    /**
     * Same ten format shapes with the count given as a String.
     */
    Object tc(Object key, String num, boolean[] formatBooleanArray);
    Object tc(Object key, String num, int[] formatNumberArray);
    Object tc(Object key, String num, long[] formatNumberArray);
    Object tc(Object key, String num, double[] formatNumberArray);
    Object tc(Object key, String num, Object[] formatStringArray);
    Object tc(Object key, String num, JSONArray formatJSONArray);
    Object tc(Object key, String num, Map<Object, Object> formatNormalObject);
    Object tc(Object key, String num, HashSet<Object> formatEmpty);
    Object tc(Object key, String num, JSONObject formatJSONObject);
    Object tc(Object key, String num, String format);
}
