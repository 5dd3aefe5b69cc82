/*
 * Fills placeholders in a card text from values given as a primitive array, an object array, a
 * JSON array, a JSON object or a map. Every public entry point ends in the private format, which
 * scans the text once. Arrays become a positional list, and objects and maps become a named map.
 * The choice variants first pick and trim one choice by count and fill its count placeholders,
 * then run the ordinary fill with the given values over that result.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.apache.commons.jexl3.JexlContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Formats a card's texts for $t and $tc: "{0}" takes a list value by index, "{name}" a named value
 * (a placeholder with no value stays as written); $tc first picks one of the " | "-separated
 * choices by the count (QuickCardMethodUtils.defaultTcFun's rule) and fills "{n}" and "{count}"
 * with the count.
 */
public final class StringFormatter {
    /**
     * Matches braces around one token that has no braces or whitespace, with spaces allowed inside
     * the braces. "{ 0 }" yields token 0, while "{a b}" is not a placeholder and stays as written.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{\\s*([^{}\\s]+)\\s*\\}");

    private StringFormatter() {
    }

    /**
     * A null format is refused (IllegalArgumentException), which stops the $t/$tc call.
     */
    public static void validateFormat(String format) {
        if (format == null) {
            throw new IllegalArgumentException("format is null");
        }
    }

    public static String formatWithBooleanArray(String text, boolean[] values) {
        List<Object> list = new ArrayList<>();
        if (values != null) {
            for (boolean value : values) {
                list.add(value);
            }
        }
        return format(text, list, null);
    }

    public static String formatWithIntArray(String text, int[] values) {
        List<Object> list = new ArrayList<>();
        if (values != null) {
            for (int value : values) {
                list.add(value);
            }
        }
        return format(text, list, null);
    }

    public static String formatWithLongArray(String text, long[] values) {
        List<Object> list = new ArrayList<>();
        if (values != null) {
            for (long value : values) {
                list.add(value);
            }
        }
        return format(text, list, null);
    }

    public static String formatWithDoubleArray(String text, double[] values) {
        List<Object> list = new ArrayList<>();
        if (values != null) {
            for (double value : values) {
                // Whole doubles go in as longs so that 2.0 prints as "2", while 2.5 stays "2.5".
                list.add(number(value));
            }
        }
        return format(text, list, null);
    }

    public static String formatWithObjectArray(String text, Object[] values) {
        List<Object> list = new ArrayList<>();
        if (values != null) {
            Collections.addAll(list, values);
        }
        return format(text, list, null);
    }

    public static String formatWithJsonArray(String text, JSONArray values) {
        // A JSONArray is a List, so it serves the positional lookup directly.
        return format(text, values == null ? Collections.emptyList() : values, null);
    }

    public static String formatWithJsonObject(String text, JSONObject values) {
        // With a null list, numeric tokens are looked up as names, so a JSON object key "0" fills
        // "{0}".
        return format(text, null, values);
    }

    public static String formatWithMap(String text, Map<Object, Object> values) {
        Map<String, Object> named = new HashMap<>();
        if (values != null) {
            for (Map.Entry<Object, Object> entry : values.entrySet()) {
                // Keys become text through String.valueOf: a key 1 fills "{1}" and a null key
                // fills "{null}".
                named.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
        return format(text, null, named);
    }

    /**
     * The card's context is not read: the choice follows the count alone.
     */
    public static String formatChoice(String text, double count, JexlContext context) {
        // The count is filled before the caller's values, so an "n" or "count" entry in the
        // caller's values cannot replace it.
        return fillCount(choose(text, count), count);
    }

    public static String formatChoiceWithBooleanArray(String text, double count, JexlContext context, boolean[] values) {
        return formatWithBooleanArray(formatChoice(text, count, context), values);
    }

    public static String formatChoiceWithIntArray(String text, double count, JexlContext context, int[] values) {
        return formatWithIntArray(formatChoice(text, count, context), values);
    }

    public static String formatChoiceWithLongArray(String text, double count, JexlContext context, long[] values) {
        return formatWithLongArray(formatChoice(text, count, context), values);
    }

    public static String formatChoiceWithDoubleArray(String text, double count, JexlContext context, double[] values) {
        return formatWithDoubleArray(formatChoice(text, count, context), values);
    }

    public static String formatChoiceWithObjectArray(String text, double count, JexlContext context, Object[] values) {
        return formatWithObjectArray(formatChoice(text, count, context), values);
    }

    public static String formatChoiceWithJsonArray(String text, double count, JexlContext context, JSONArray values) {
        return formatWithJsonArray(formatChoice(text, count, context), values);
    }

    public static String formatChoiceWithJsonObject(String text, double count, JexlContext context, JSONObject values) {
        return formatWithJsonObject(formatChoice(text, count, context), values);
    }

    public static String formatChoiceWithMap(String text, double count, JexlContext context, Map<Object, Object> values) {
        return formatWithMap(formatChoice(text, count, context), values);
    }

    private static String choose(String text, double count) {
        // The split is on the bar alone, and the chosen piece is trimmed afterwards. A text
        // without a bar is its own single choice. For example, "one | many" with defaultTcFun
        // returning 1 gives "many".
        String[] choices = text.split("\\|");
        int index = new QuickCardMethodUtils().defaultTcFun(count, choices.length);
        // An index past the end falls back to the last choice.
        return choices[Math.min(index, choices.length - 1)].trim();
    }

    private static String fillCount(String text, double count) {
        Map<String, Object> named = new HashMap<>();
        named.put("n", number(count));
        named.put("count", number(count));
        return format(text, null, named);
    }

    private static Object number(double value) {
        // Equality with rint tests for a whole number. Infinities are excluded because they equal
        // their own rint, and NaN fails the test, so both stay doubles; 3.0 becomes 3L.
        return value == Math.rint(value) && !Double.isInfinite(value) ? (Object) (long) value : (Object) value;
    }

    private static String format(String text, List<?> list, Map<String, ?> named) {
        Matcher matcher = PLACEHOLDER.matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            String token = matcher.group(1);
            Object value = null;
            boolean found = false;
            // A numeric token outside the list's range is left as written and is not tried as a
            // name.
            if (list != null && token.matches("\\d+")) {
                int index = Integer.parseInt(token);
                if (index < list.size()) {
                    value = list.get(index);
                    found = true;
                }
            } else if (named != null && named.containsKey(token)) {
                value = named.get(token);
                found = true;
            }
            // quoteReplacement stops a dollar sign or backslash in a value from being read as a
            // group reference. A found null value prints as "null", while an unfound placeholder
            // is copied unchanged.
            matcher.appendReplacement(out, Matcher.quoteReplacement(found ? String.valueOf(value) : matcher.group()));
        }
        matcher.appendTail(out);
        return out.toString();
    }
}
