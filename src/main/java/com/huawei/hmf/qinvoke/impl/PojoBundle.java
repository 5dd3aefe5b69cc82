/*
 * Reads named values from a dynamic proxy: values stored with set come first, and otherwise get
 * looks for a public getter named get or is plus the capitalised name and calls it through the
 * proxy's invocation handler.
 */
package com.huawei.hmf.qinvoke.impl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class PojoBundle implements DMutableBundle {
    private final InvocationHandler mTarget;
    private final Map<String, Method> mMethodMap;
    private final Map<String, Object> mExtraValues;

    public PojoBundle(Object target) {
        mTarget = Proxy.getInvocationHandler(target);
        mMethodMap = toMap(target.getClass().getMethods());
        mExtraValues = new HashMap<>();
    }

    private static Map<String, Method> toMap(Method[] methods) {
        Map<String, Method> result = new HashMap<>();

        for (Method item : methods) {
            // Keyed by name only, so of several overloads with one name only the last in the
            // getMethods array is kept.
            result.put(item.getName(), item);
        }

        return result;
    }

    /**
     * Get the field value, the field must has GETTER method
     * @param name the field name
     * @return the value, or null if it can not be read
     */
    @Override
    public Object get(String name) {
        Object result = mExtraValues.get(name);

        // A stored null counts as absent, so it does not hide the proxy's getter.
        if(result != null) return result;

        Method method;

        // For the name "enabled" this looks up getEnabled first, then isEnabled.
        final String RAW_METHOD_NAME = Utils.upperCaseFirstChar(name);
        final String GETTER_METHOD_NAME = "get" + RAW_METHOD_NAME;
        method =  mMethodMap.get(GETTER_METHOD_NAME);

        if (method == null) {
            final String GETTER_METHOD_NAME2 = "is" + RAW_METHOD_NAME;
            method = mMethodMap.get(GETTER_METHOD_NAME2);
        }

        // Any Throwable from the handler is dropped, leaving result null.
        try {
            result = mTarget.invoke(mTarget, method, null);
        } catch (Throwable throwable) {
        }

        return result;
    }

    @Override
    public void set(String name, Object value) {
        mExtraValues.put(name, value);
    }
}
