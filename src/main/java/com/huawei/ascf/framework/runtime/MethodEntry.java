/*
 * Keeps an object, one of its reflected methods and that method's JSMethod annotation together as
 * one record.
 */
package com.huawei.ascf.framework.runtime;

import com.huawei.ascf.annotations.JSMethod;

import java.lang.reflect.Method;

class MethodEntry {
    Object target;
    Method method;
    JSMethod jsMethod;

    public MethodEntry(Object object, Method jsMethodName, JSMethod jsmethodAnnote) {
        target = object;
        this.method = jsMethodName;
        jsMethod = jsmethodAnnote;
    }
}
