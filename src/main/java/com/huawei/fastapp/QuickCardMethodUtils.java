/*
 * Provides the t, tc, isNotNull and defaultTcFun functions that an expression engine calls. Each t
 * and tc overload matches one argument shape a caller may pass: a count, a format array, a map, a
 * JSON value, or both. When key is a String, the overload hands key and its arguments to the
 * matching StringFormatter method, and the tc overloads also pass a count and the stored
 * jexlContext; otherwise key is returned unchanged. The context reaches the class only through
 * onResult, so that callback must run before tc or isNotNull can see the engine's context.
 * Overloads that take a String format or String num only validate it and then fall back to a
 * shorter overload.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.quickcard.ability.framework.QuickMethod;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.commons.jexl3.JexlContext;

/**
 * Every public method except defaultTcFun overrides a method from the implemented interfaces, so
 * any change to a signature must match those interfaces.
 */
public class QuickCardMethodUtils implements ExpressionEngineAware, QuickFunctionSet, QuickFunctionSetExtended {
    public static final String TAG = "QuickCardMethodUtils";

    /**
     * Holds the context that onResult copies from the engine; NullCheckUtils and every
     * StringFormatter.formatChoice* call receive it, while no t overload reads it. It stays null
     * until onResult runs, so calls made earlier pass null along.
     */
    public JexlContext jexlContext;

    /**
     * Copies the engine's JexlContext into the field, so later isNotNull and tc calls resolve
     * against that same context. A second call replaces the stored context, and calls already made
     * are not affected.
     */
    @Override
    public void onResult(ExpressionEngine3 expressionEngine) {
        jexlContext = expressionEngine.getJexlContext();
    }

    /**
     * Maps a numeric choice value and the number of available choices to an index of 0, 1 or 2; it
     * never returns a value above 2, even when more choices exist.
     */
    @QuickMethod
    public int defaultTcFun(double choice, int choicesLength) {
        // A choice count of zero, one or any negative number always gives index 0, whatever choice
        // holds.
        if (choicesLength <= 1) {
            return 0;
        }
        // With exactly two choices, only the half-open range [1, 2) gives index 0 and every other
        // value gives 1. For example, 1.5 gives 0, while 0.5, 2.0 and NaN (which fails both
        // comparisons) each give 1.
        if (choicesLength == 2) {
            return (choice >= 1 && choice < 2) ? 0 : 1;
        }
        // With three or more choices the value is bucketed: 0.7 gives 0 and 1.0 gives 1. The value
        // 2.0, any negative value and NaN all reach the final branch and give 2.
        if (choice >= 0 && choice < 1) {
            return 0;
        } else if (choice >= 1 && choice < 2) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * The result comes entirely from NullCheckUtils, which receives key together with the stored
     * jexlContext; before onResult runs, that context is null.
     */
    @Override
    public boolean isNotNull(Object key) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke isNotNull with ").append(key);
        return NullCheckUtils.isNotNull(key, jexlContext);
    }

    /**
     * Returns key exactly as passed, String or not; no formatter and no context lookup are
     * involved.
     */
    @Override
    public Object t(Object key) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $t with one param ").append(key);
        return key;
    }

    /**
     * A String key goes through formatChoice with a fixed count of 1.0, so the chosen form is
     * whatever that count selects. Any other key, including null, is returned as is.
     */
    @Override
    public Object tc(Object key) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $tc with one param ").append(key);
        if (key instanceof String) {
            return StringFormatter.formatChoice((String)key, 1.0, jexlContext);
        }
        return key;
    }

    /**
     * validateFormat runs before the key type is checked, so whatever it does with a bad format
     * happens for every key, not only for String keys.
     */
    @Override
    public Object t(Object key, String format) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $t with two param ").append(key).append(", format by String format ").append(format);
        // format only goes through validateFormat; the result is key itself, never formatted.
        StringFormatter.validateFormat(format);
        return key;
    }

    /**
     * The boolean array goes straight to formatWithBooleanArray without jexlContext. The other t
     * overloads taking arrays, maps or JSON values follow the same pattern, each with its own
     * formatter method.
     */
    @Override
    public Object t(Object key, boolean[] formatBooleanArray) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $t with two param ").append(key).append(" , format by boolean array");
        if (key instanceof String) {
            return StringFormatter.formatWithBooleanArray((String)key, formatBooleanArray);
        }
        return key;
    }

    @Override
    public Object tc(Object key, String format) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $tc with two params ").append(key).append(", String param = ").append(format);
        StringFormatter.validateFormat(format);
        // After validation this falls back to the one-argument tc, so the count is 1.0 and format
        // never reaches the formatter.
        return tc(key);
    }

    @Override
    public Object t(Object key, int[] formatNumberArray) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $t with two param ").append(key).append(" , format by int array");
        if (key instanceof String) {
            return StringFormatter.formatWithIntArray((String)key, formatNumberArray);
        }
        return key;
    }

    /**
     * Unlike the overloads without a count, this one forwards the caller's int as the count. For
     * example, tc("k", 3) passes 3 to formatChoice instead of 1.0.
     */
    @Override
    public Object tc(Object key, int value) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $tc with two params ").append(key).append(", int number = ").append(value);
        if (key instanceof String) {
            return StringFormatter.formatChoice((String)key, value, jexlContext);
        }
        return key;
    }

    @Override
    public Object t(Object key, long[] formatNumberArray) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $t with two params ").append(key).append(" , format by long array");
        if (key instanceof String) {
            return StringFormatter.formatWithLongArray((String)key, formatNumberArray);
        }
        return key;
    }

    /**
     * Java overload resolution routes long arguments here; the value reaches formatChoice without
     * being narrowed to int, so counts beyond the int range keep their magnitude.
     */
    @Override
    public Object tc(Object key, long value) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $tc with two params ").append(key).append(", long number = ").append(value);
        if (key instanceof String) {
            return StringFormatter.formatChoice((String)key, value,jexlContext);
        }
        return key;
    }

    @Override
    public Object t(Object key, double[] formatNumberArray) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $t with two params ").append(key).append(" , format by double array");
        if (key instanceof String) {
            return StringFormatter.formatWithDoubleArray((String)key, formatNumberArray);
        }
        return key;
    }

    /**
     * A fractional count such as 1.5 is forwarded as is; how it selects a form is up to
     * formatChoice.
     */
    @Override
    public Object tc(Object key, double num) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $tc with two params ").append(key).append(", double number = ").append(num);
        if (key instanceof String) {
            return StringFormatter.formatChoice((String)key, num,jexlContext);
        }
        return key;
    }

    @Override
    public Object t(Object key, Object[] formatStringArray) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $t with two params ").append(key).append(" , format by object array");
        if (key instanceof String) {
            return StringFormatter.formatWithObjectArray((String)key, formatStringArray);
        }
        return key;
    }

    /**
     * The BigDecimal is converted with doubleValue only inside the String branch, so a null value
     * with a non-String key returns key without error. With a String key, a null value throws
     * NullPointerException. Values outside the double range become infinity, and extra digits are
     * rounded away.
     */
    @Override
    public Object tc(Object key, BigDecimal value) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $tc with two params ").append(key).append(", BigDecimal number");
        if (key instanceof String) {
            return StringFormatter.formatChoice((String)key, value.doubleValue(),jexlContext);
        }
        return key;
    }

    @Override
    public Object t(Object key, JSONArray formatJSONArray) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $t with two params ").append(key).append(" , format by json array");
        if (key instanceof String) {
            return StringFormatter.formatWithJsonArray((String)key, formatJSONArray);
        }
        return key;
    }

    /**
     * The map is handed over unchanged to formatWithMap; its entries act as the named arguments
     * for key.
     */
    @Override
    public Object t(Object key, Map<Object, Object> formatNormalObject) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $t with two params ").append(key).append(" , format by normal object");
        if (key instanceof String) {
            return StringFormatter.formatWithMap((String)key, formatNormalObject);
        }
        return key;
    }

    /**
     * Without a count argument, the count is fixed at 1.0 and jexlContext travels alongside the
     * array. Each tc overload that takes only an array, map or JSON value uses the same 1.0.
     */
    @Override
    public Object tc(Object key, boolean[] formatBooleanArray) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $tc with two params ").append(key).append(" , format by boolean array");
        if (key instanceof String) {
            return StringFormatter.formatChoiceWithBooleanArray((String)key, 1.0, jexlContext, formatBooleanArray);
        }
        return key;
    }

    /**
     * The set's contents are never read; a new empty HashMap is passed instead, so key is
     * formatted against no named arguments. Each call allocates its own map, so nothing is shared
     * between calls.
     */
    @Override
    public Object t(Object key, HashSet<Object> formatEmpty) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $t with two params ").append(key).append(" , format by empty object");
        if (key instanceof String) {
            return StringFormatter.formatWithMap((String)key, new HashMap<>(0));
        }
        return key;
    }

    @Override
    public Object tc(Object key, int[] formatNumberArray) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $tc with two params ").append(key).append(" , format by int array");
        if (key instanceof String) {
            return StringFormatter.formatChoiceWithIntArray((String)key, 1.0, jexlContext, formatNumberArray);
        }
        return key;
    }

    @Override
    public Object t(Object key, JSONObject formatJSONObject) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $t with two params ").append(key).append(" , format by json object");
        if (key instanceof String) {
            return StringFormatter.formatWithJsonObject((String)key, formatJSONObject);
        }
        return key;
    }

    /**
     * Same as the int-array form: count 1.0, the stored context, and the long array passed through
     * to formatChoiceWithLongArray.
     */
    @Override
    public Object tc(Object key, long[] formatNumberArray) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $tc with two params ").append(key).append(" , format by long array");
        if (key instanceof String) {
            return StringFormatter.formatChoiceWithLongArray((String)key, 1.0, jexlContext, formatNumberArray);
        }
        return key;
    }

    @Override
    public Object tc(Object key, double[] formatNumberArray) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $tc with two params ").append(key).append(" , format by long array");
        if (key instanceof String) {
            return StringFormatter.formatChoiceWithDoubleArray((String)key, 1.0, jexlContext, formatNumberArray);
        }
        return key;
    }

    @Override
    public Object tc(Object key, Object[] formatStringArray) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $tc with two params ").append(key).append(" , format by object array");
        if (key instanceof String) {
            return StringFormatter.formatChoiceWithObjectArray((String)key, 1.0, jexlContext, formatStringArray);
        }
        return key;
    }

    @Override
    public Object tc(Object key, JSONArray formatJSONArray) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $tc with two params ").append(key).append(" , format by object array");
        if (key instanceof String) {
            return StringFormatter.formatChoiceWithJsonArray((String)key, 1.0, jexlContext, formatJSONArray);
        }
        return key;
    }

    @Override
    public Object tc(Object key, Map<Object, Object> formatNormalObject) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $tc with two params ").append(key).append(" , format by normal object");
        if (key instanceof String) {
            return StringFormatter.formatChoiceWithMap((String)key, 1.0, jexlContext, formatNormalObject);
        }
        return key;
    }

    /**
     * Like the t form for a HashSet, this ignores the set and passes a fresh empty map to
     * formatChoiceWithMap, here with count 1.0 and jexlContext.
     */
    @Override
    public Object tc(Object key, HashSet<Object> formatEmpty) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $tc with two params ").append(key).append(" , format by empty object");
        if (key instanceof String) {
            return StringFormatter.formatChoiceWithMap((String)key, 1.0, jexlContext, new HashMap<>(0));
        }
        return key;
    }

    @Override
    public Object tc(Object key, JSONObject formatJSONObject) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $tc with two params ").append(key).append(" , format by json object");
        if (key instanceof String) {
            return StringFormatter.formatChoiceWithJsonObject((String)key, 1.0, jexlContext, formatJSONObject);
        }
        return key;
    }

    /**
     * The three-argument forms combine an explicit count with format arguments. Here the long
     * count replaces the fixed 1.0; for example, tc("k", 2L, flags) passes 2 together with the
     * boolean array.
     */
    @Override
    public Object tc(Object key, long value, boolean[] formatBooleanArray) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $tc with three params , number = ").append(value).append(" , format by boolean array");
        if (key instanceof String) {
            return StringFormatter.formatChoiceWithBooleanArray((String)key, value, jexlContext, formatBooleanArray);
        }
        return key;
    }

    @Override
    public Object tc(Object key, long value, int[] formatNumberArray) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $tc with three params , number = ").append(value).append(" , format by int array");
        if (key instanceof String) {
            return StringFormatter.formatChoiceWithIntArray((String)key, value, jexlContext, formatNumberArray);
        }
        return key;
    }

    @Override
    public Object tc(Object key, long value, long[] formatNumberArray) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $tc with three params , number = ").append(value).append(" , format by long array");
        if (key instanceof String) {
            return StringFormatter.formatChoiceWithLongArray((String)key, value, jexlContext, formatNumberArray);
        }
        return key;
    }

    @Override
    public Object tc(Object key, long value, double[] formatNumberArray) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $tc with three params , number = ").append(value).append(" , format by double array");
        if (key instanceof String) {
            return StringFormatter.formatChoiceWithDoubleArray((String)key, value, jexlContext, formatNumberArray);
        }
        return key;
    }

    @Override
    public Object tc(Object key, long value, Object[] formatStringArray) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $tc with three params , number = ").append(value).append(" , format by Object array");
        if (key instanceof String) {
            return StringFormatter.formatChoiceWithObjectArray((String)key, value, jexlContext, formatStringArray);
        }
        return key;
    }

    @Override
    public Object tc(Object key, long value, JSONArray formatJSONArray) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $tc with three params , number = ").append(value).append(" , format by json array");
        if (key instanceof String) {
            return StringFormatter.formatChoiceWithJsonArray((String)key, value, jexlContext, formatJSONArray);
        }
        return key;
    }

    @Override
    public Object tc(Object key, long value, Map<Object, Object> formatNormalObject) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $tc with three params , number = ").append(value).append(" , format by normal object");
        if (key instanceof String) {
            return StringFormatter.formatChoiceWithMap((String)key, value, jexlContext, formatNormalObject);
        }
        return key;
    }

    /**
     * An empty set with a long count still formats against an empty map, but the count is kept,
     * unlike the two-argument HashSet form.
     */
    @Override
    public Object tc(Object key, long value, HashSet<Object> formatEmpty) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $tc with three params , number = ").append(value).append(" , format by empty object");
        if (key instanceof String) {
            return StringFormatter.formatChoiceWithMap((String)key, value, jexlContext, new HashMap<>(0));
        }
        return key;
    }

    @Override
    public Object tc(Object key, long value, JSONObject formatJSONObject) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $tc with three params , number = ").append(value).append(" , format by json object");
        if (key instanceof String) {
            return StringFormatter.formatChoiceWithJsonObject((String)key, value, jexlContext, formatJSONObject);
        }
        return key;
    }

    /**
     * After validation, format is dropped and the call goes to tc(Object, long), so the count
     * survives but no format string reaches the formatter.
     */
    @Override
    public Object tc(Object key, long value, String format) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $tc with three params , number = ").append(value).append(" , format by String");
        StringFormatter.validateFormat(format);
        return tc(key, value);
    }

    /**
     * The double count is forwarded without rounding, so 1.5 and 1.0 can select different forms
     * inside formatChoiceWithBooleanArray.
     */
    @Override
    public Object tc(Object key, double number, boolean[] formatBooleanArray) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $tc with three params ,double number = ").append(number).append(" , format by boolean array");
        if (key instanceof String) {
            return StringFormatter.formatChoiceWithBooleanArray((String)key, number, jexlContext, formatBooleanArray);
        }
        return key;
    }

    @Override
    public Object tc(Object key, double number, int[] formatNumberArray) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $tc with three params ,double number = ").append(number).append(" , format by int array");
        if (key instanceof String) {
            return StringFormatter.formatChoiceWithIntArray((String)key, number, jexlContext, formatNumberArray);
        }
        return key;
    }

    @Override
    public Object tc(Object key, double number, long[] formatNumberArray) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $tc with three params ,double number = ").append(number).append(" , format by long array");
        if (key instanceof String) {
            return StringFormatter.formatChoiceWithLongArray((String)key, number, jexlContext, formatNumberArray);
        }
        return key;
    }

    @Override
    public Object tc(Object key, double number, double[] formatNumberArray) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $tc with three params ,double number = ").append(number).append(" , format by double array");
        if (key instanceof String) {
            return StringFormatter.formatChoiceWithDoubleArray((String) key, number, jexlContext, formatNumberArray);
        }
        return key;
    }

    @Override
    public Object tc(Object key, double number, Object[] formatStringArray) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $tc with three params ,double number = ").append(number).append(" , format by object array");
        if (key instanceof String) {
            return StringFormatter.formatChoiceWithObjectArray((String)key, number, jexlContext, formatStringArray);
        }
        return key;
    }

    @Override
    public Object tc(Object key, double number, JSONArray formatJSONArray) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $tc with three params ,double number = ").append(number).append(" , format by json array");
        if (key instanceof String) {
            return StringFormatter.formatChoiceWithJsonArray((String)key, number, jexlContext, formatJSONArray);
        }
        return key;
    }

    @Override
    public Object tc(Object key, double number, Map<Object, Object> formatNormalObject) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $tc with three params ,double number = ").append(number).append(" , format by normal object");
        if (key instanceof String) {
            return StringFormatter.formatChoiceWithMap((String)key, number, jexlContext, formatNormalObject);
        }
        return key;
    }

    @Override
    public Object tc(Object key, double number, HashSet<Object> formatEmpty) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $tc with three params ,double number = ").append(number).append(" , format by empty object");
        if (key instanceof String) {
            return StringFormatter.formatChoiceWithMap((String)key, number, jexlContext, new HashMap<>(0));
        }
        return key;
    }

    @Override
    public Object tc(Object key, double number, JSONObject formatJSONObject) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $tc with three params ,double number = ").append(number).append(" , format by json object");
        if (key instanceof String) {
            return StringFormatter.formatChoiceWithJsonObject((String)key, number, jexlContext, formatJSONObject);
        }
        return key;
    }

    /**
     * After validation, format is dropped and the call goes to tc(Object, double), keeping the
     * double count.
     */
    @Override
    public Object tc(Object key, double number, String format) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke $tc with three params ,double number = ").append(number).append(" , format by String");
        StringFormatter.validateFormat(format);
        return tc(key, number);
    }

    /**
     * These BigDecimal forms convert the number with doubleValue only when key is a String, so a
     * null number fails only for String keys. A number too large for a double becomes infinity
     * before it reaches the formatter.
     */
    @Override
    public Object tc(Object key, BigDecimal number, boolean[] formatBooleanArray) {
        if (key instanceof String) {
            return StringFormatter.formatChoiceWithBooleanArray((String)key, number.doubleValue(), jexlContext,
                    formatBooleanArray);
        }
        return key;
    }

    @Override
    public Object tc(Object key, BigDecimal number, int[] formatNumberArray) {
        if (key instanceof String) {
            return StringFormatter.formatChoiceWithIntArray((String)key, number.doubleValue(), jexlContext,
                    formatNumberArray);
        }
        return key;
    }

    @Override
    public Object tc(Object key, BigDecimal number, long[] formatNumberArray) {
        if (key instanceof String) {
            return StringFormatter.formatChoiceWithLongArray((String)key, number.doubleValue(), jexlContext,
                    formatNumberArray);
        }
        return key;
    }

    @Override
    public Object tc(Object key, BigDecimal number, double[] formatNumberArray) {
        if (key instanceof String) {
            return StringFormatter.formatChoiceWithDoubleArray((String)key, number.doubleValue(), jexlContext,
                    formatNumberArray);
        }
        return key;
    }

    @Override
    public Object tc(Object key, BigDecimal number, Object[] formatStringArray) {
        if (key instanceof String) {
            return StringFormatter.formatChoiceWithObjectArray((String)key, number.doubleValue(), jexlContext,
                    formatStringArray);
        }
        return key;
    }

    @Override
    public Object tc(Object key, BigDecimal number, JSONArray formatJSONArray) {
        if (key instanceof String) {
            return StringFormatter.formatChoiceWithJsonArray((String)key, number.doubleValue(), jexlContext,
                    formatJSONArray);
        }
        return key;
    }

    @Override
    public Object tc(Object key, BigDecimal number, Map<Object, Object> formatNormalObject) {
        if (key instanceof String) {
            return StringFormatter.formatChoiceWithMap((String)key, number.doubleValue(), jexlContext,
                    formatNormalObject);
        }
        return key;
    }

    @Override
    public Object tc(Object key, BigDecimal number, HashSet<Object> formatEmpty) {
        if (key instanceof String) {
            return StringFormatter.formatChoiceWithMap((String)key, number.doubleValue(), jexlContext,
                    new HashMap<>(0));
        }
        return key;
    }

    @Override
    public Object tc(Object key, BigDecimal number, JSONObject formatJSONObject) {
        if (key instanceof String) {
            return StringFormatter.formatChoiceWithJsonObject((String)key, number.doubleValue(), jexlContext,
                    formatJSONObject);
        }
        return key;
    }

    /**
     * After validation, format is dropped and tc(Object, BigDecimal) handles the conversion, so a
     * null number with a non-String key still returns key.
     */
    @Override
    public Object tc(Object key, BigDecimal number, String format) {
        StringFormatter.validateFormat(format);
        return tc(key, number);
    }

    /**
     * The String num is only validated, never parsed as a count. The call drops it and uses the
     * two-argument overload, whose count is 1.0, so tc("k", "3", flags) formats with 1.0, not 3.
     */
    @Override
    public Object tc(Object key, String num, boolean[] formatBooleanArray) {
        StringFormatter.validateFormat(num);
        return tc(key, formatBooleanArray);
    }

    @Override
    public Object tc(Object key, String num, int[] formatNumberArray) {
        StringFormatter.validateFormat(num);
        return tc(key, formatNumberArray);
    }

    @Override
    public Object tc(Object key, String num, long[] formatNumberArray) {
        StringFormatter.validateFormat(num);
        return tc(key, formatNumberArray);
    }

    @Override
    public Object tc(Object key, String num, double[] formatNumberArray) {
        StringFormatter.validateFormat(num);
        return tc(key, formatNumberArray);
    }

    @Override
    public Object tc(Object key, String num, Object[] formatStringArray) {
        StringFormatter.validateFormat(num);
        return tc(key, formatStringArray);
    }

    /**
     * As with the other String-num forms, the JSON array goes to the two-argument overload with
     * count 1.0, whatever num contains.
     */
    @Override
    public Object tc(Object key, String num, JSONArray formatJSONArray) {
        StringFormatter.validateFormat(num);
        return tc(key, formatJSONArray);
    }

    @Override
    public Object tc(Object key, String num, Map<Object, Object> formatNormalObject) {
        StringFormatter.validateFormat(num);
        return tc(key, formatNormalObject);
    }

    /**
     * The set goes to tc(Object, HashSet), which substitutes an empty map, so both num and the set
     * contents are left out of the formatting.
     */
    @Override
    public Object tc(Object key, String num, HashSet<Object> formatEmpty) {
        StringFormatter.validateFormat(num);
        return tc(key, formatEmpty);
    }

    @Override
    public Object tc(Object key, String num, JSONObject formatJSONObject) {
        StringFormatter.validateFormat(num);
        return tc(key, formatJSONObject);
    }

    /**
     * num is validated first and then format; if validating num throws, format is never checked.
     * Afterwards both are dropped, and the one-argument tc formats key with count 1.0.
     */
    @Override
    public Object tc(Object key, String num, String format) {
        StringFormatter.validateFormat(num);
        StringFormatter.validateFormat(format);
        return tc(key);
    }
}
