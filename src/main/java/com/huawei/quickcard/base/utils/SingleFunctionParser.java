package com.huawei.quickcard.base.utils;

import androidx.annotation.NonNull;

import com.huawei.quickapp.framework.utils.FunctionParser;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Helper class implements FunctionParser with template only contains one FunctionBlock.
 *
 * @see com.huawei.quickcard.base.utils.FunctionParser
 *
 * @param <V> Mapping value type.
 */
public class SingleFunctionParser<V> extends FunctionParser<String, List<V>> {

    /**
     * Define how to map single binding value to target V.
     *
     * @param <V> Mapping value type.
     */
    public interface FlatMapper<V> {
        /**
         * Yield a mapping value for given origin value.
         *
         * @param rawValue The origin value.
         * @return The mapping value of target type V.
         */
        V map(String rawValue);
    }

    /**
     * Define how to map a group of binding values to a group of target V.
     *
     * @param <V> Mapping value type.
     */
    public interface NonUniformMapper<V> {
        /**
         * Yield a group of mapping values for given group of values.
         *
         * @param rawValues The group of origin values.
         * @return The group of mapping values of target type V.
         */
        List<V> map(List<String> rawValues);
    }

    /**
     * Constructor for uniform mapping: every value is mapped on its own.
     *
     * @param template The template string.
     * @param mapper How to map bind value.
     */
    public SingleFunctionParser(@NonNull String template, @NonNull FlatMapper<V> mapper) {
        // The result is a single-entry map keyed by code. Each bound value is mapped on its own,
        // in order.
        super(template, (code, values) -> buildFlatMap(mapper, code, values));
    }

    /**
     * Constructor for non-uniform mapping: the whole group of values is mapped at once.
     *
     * @param template The template string.
     * @param mapper How to map bind values.
     */
    public SingleFunctionParser(@NonNull String template, @NonNull NonUniformMapper<V> mapper) {
        // The mapper receives the whole value list at once and may return a list of any length.
        super(template, (code, values) -> buildNonUniformMap(mapper, code, values));
    }

    /**
     * Return the evaluation result of this template for the given key. For evaluation result lost, return null.
     *
     * @param rawValue The key of the evaluation result.
     * @return The evaluation result for the key.
     */
    public List<V> parse(String rawValue) {
        // A key that is missing and a key stored with a null list both give null here.
        Map<String, List<V>> cachedMap = parse();
        if (cachedMap.containsKey(rawValue)) {
            return cachedMap.get(rawValue);
        } else {
            return null;
        }
    }

    /**
     * The values are cast unchecked to strings, so a non-String element throws ClassCastException
     * inside the loop. Whatever the mapper returns, null included, is kept at its position.
     */
    private static Map buildFlatMap(FlatMapper mapper, String code, List values) {
        Map result = new HashMap<>();
        List cache = new LinkedList();
        List<String> castValues = values;
        for (String value : castValues) {
            cache.add(mapper.map(value));
        }
        result.put(code, cache);
        return result;
    }

    private static Map buildNonUniformMap(NonUniformMapper mapper, String code, List values) {
        Map result = new HashMap<>();
        List<String> castValues = values;
        // The mapper's list is stored as returned, with no copy or null check.
        result.put(code, mapper.map(castValues));
        return result;
    }
}
