/*
 * Chooses a DBundle for an invocation target: dynamic proxy instances get a PojoBundle, and
 * anything else, including null, gets a DefaultBundle holding only set values.
 */
package com.huawei.hmf.qinvoke.impl;

import com.huawei.hmf.qinvoke.DBundle;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class BundleFactory {

    public static DBundle create(Object target) {
        if(target != null && Proxy.isProxyClass(target.getClass())) {
            return new PojoBundle(target);
        }

        return new DefaultBundle();
    }

    public static class DefaultBundle implements DMutableBundle {
        private final Map<String, Object> mExtraValues = new HashMap<>();

        @Override
        public Object get(String name) {
            return mExtraValues.get(name);
        }

        @Override
        public void set(String name, Object value) {
            // A repeated name replaces the earlier value, and get returns null for names never
            // set.
            mExtraValues.put(name, value);
        }
    }
}
