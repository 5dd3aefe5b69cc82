package com.huawei.hmf.qinvoke.impl;

import com.huawei.hmf.orb.tbis.TBMethod;
import com.huawei.hmf.orb.tbis.TBMethodInvoker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Method invocation cache
 */
public class MethodInvokeCache {
    /**
     * Keyed by class, then by method name. Only the synchronized get touches this map.
     */
    private static final Map<Class, Map<String, TBMethodInvoker>> CACHE = new HashMap<>();

    /**
     * Get the cached invoker of a method, building the type's invokers on first use
     * @return the method invoker, or null if not found
     */
    public static synchronized TBMethodInvoker get(Class<?> type, String s) {
        Map<String, TBMethodInvoker> methodMap = CACHE.get(type);

        if (methodMap == null) {
            // The first request for a type builds all its invokers at once. Later lookups for that
            // type reuse them without rescanning.
            methodMap = toMap(TBMethod.of(type));
            CACHE.put(type, methodMap);

            return methodMap.get(s);
        }

        return methodMap.get(s);
    }

    /**
     * toMap method
     * @param methodList the TBMethod List
     * @return Map
     */
    private static Map<String, TBMethodInvoker> toMap(List<TBMethod> methodList) {
        Map<String, TBMethodInvoker> result = new HashMap<>();

        for (TBMethod item : methodList) {
            // Overloads share a name, so the last one listed wins.
            result.put(item.getName(), new TBMethodInvoker(item));
        }

        return result;
    }
}
