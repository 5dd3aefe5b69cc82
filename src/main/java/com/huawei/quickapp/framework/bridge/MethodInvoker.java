/*
 * Wraps one reflected Method as an Invoker that calls it with the given arguments. Constructors
 * fix whether the method runs on the UI thread and whether its result is treated as a promise.
 * Parameter types are read from the method's generic signature and cached.
 */
package com.huawei.quickapp.framework.bridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

public class MethodInvoker implements Invoker {
    final Method mMethod;
    final boolean mRunOnUIThread;
    final boolean mPromise;
    Type[] mParams;

    /**
     * Leaves the method null and both flags false. toString then reports "asm method invoker".
     */
    public MethodInvoker() {
        mMethod = null;
        mRunOnUIThread = false;
        mPromise = false;
    }

    @Override
    public Type[] getParameterTypes() {
        if (mParams == null) {
            mParams = mMethod.getGenericParameterTypes();
        }
        // Returns a copy, so callers cannot alter the cached types.
        return mParams.clone();
    }

    @Override
    public Object invoke(Object component, Object... args) throws InvocationTargetException, IllegalAccessException {
        return mMethod.invoke(component, args);
    }

    @Override
    public boolean isPromise() {
        return mPromise;
    }

    /**
     * Defaults to not running on the UI thread and being a promise.
     */
    public MethodInvoker(Method method) {
        this(method, false);
    }

    /**
     * The promise flag defaults to true when not given.
     */
    public MethodInvoker(Method method, boolean runOnUIThread) {
        mMethod = method;
        mRunOnUIThread = runOnUIThread;
        mPromise = true;
        mParams = method.getGenericParameterTypes();
    }

    public MethodInvoker(Method method, boolean runOnUIThread, boolean promise) {
        mMethod = method;
        mRunOnUIThread = runOnUIThread;
        mPromise = promise;
        mParams = method.getGenericParameterTypes();
    }

    @Override
    public boolean isRunOnUIThread() {
        return mRunOnUIThread;
    }

    @Override
    public String toString() {
        if (mMethod != null) {
            return mMethod.getName();
        } else {
            return "asm method invoker";
        }
    }
}
