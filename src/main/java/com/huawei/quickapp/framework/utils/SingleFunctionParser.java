/*
 * Wraps FunctionParser so that each parsed function's raw string arguments become a List<V>,
 * either by converting each argument alone with a FlatMapper or by passing the whole argument list
 * to a NonUniformMapper. Each Mapper builds a one-entry map from function name to converted list,
 * and parse(functionName) runs the parent parse and then picks that name out.
 */
package com.huawei.quickapp.framework.utils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SingleFunctionParser<V> extends FunctionParser<String, List<V>>{

    public interface FlatMapper<V> {
        V map(final String raw);
    }

    public interface NonUniformMapper<V> {
        /**
         * parse a list of raw value to List<V>
         */
        List<V> map(final List<String> rawValues);
    }

    public SingleFunctionParser(@NonNull final String source, @NonNull final NonUniformMapper<V> outMapper) {
        super(source, new Mapper<String, List<V>>() {
            @Override
            public Map<String, List<V>> map(String funName, List<String> raw) {
                Map<String, List<V>> retval = new HashMap<>();
                // Whatever list the NonUniformMapper returns is stored as is, so its length need
                // not match the argument count.
                retval.put(funName, outMapper.map(raw));
                return retval;
            }
        });
    }

    public SingleFunctionParser(@NonNull final String source, @NonNull final FlatMapper<V> outMapper) {
        super(source, new Mapper<String, List<V>>() {
            @Override
            public Map<String, List<V>> map(String funName, List<String> raw) {
                Map<String, List<V>> retval = new HashMap<>();
                // Keeps argument order, with exactly one element per raw argument.
                List<V> list = new LinkedList<>();
                for (String value : raw) {
                    list.add(outMapper.map(value));
                }
                retval.put(funName, list);
                return retval;
            }
        });
    }

    /**
     * parse source with specific function name
     */
    public List<V> parse(String functionName) {
        // super.parse() runs on every call; a name that is absent from the result gives null.
        Map<String, List<V>> parsed = super.parse();
        if (parsed.containsKey(functionName)) {
            return parsed.get(functionName);
        } else {
            return null;
        }
    }

}
