/*
 * Wraps a reflected Method as a bridge Invoker that reports neither promise nor UI-thread
 * execution. It caches the method's generic parameter types and forwards invoke straight to
 * Method.invoke, whose reflection exceptions reach the caller.
 */
package com.huawei.fastapp;

import com.huawei.quickapp.framework.bridge.Invoker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

/**
 * Invokes a module method through reflection.
 */
public class MethodInvoker2 implements Invoker {
    public final Method method;

    public Type[] parameterTypes;

    public MethodInvoker2(Method method) {
        this.method = method;

        parameterTypes = method.getGenericParameterTypes();
    }

    @Override
    public boolean isPromise() {
        return false;
    }

    @Override
    public boolean isRunOnUIThread() {
        return false;
    }

    @Override
    public Type[] getParameterTypes() {
        // Recomputes the types if the public field was cleared, and returns a copy so callers
        // cannot alter the cached array.
        if (parameterTypes == null) {
            parameterTypes = method.getGenericParameterTypes();
        }
        return parameterTypes.clone();
    }

    @Override
    public Object invoke(Object module, Object... args) throws InvocationTargetException, IllegalAccessException {
        return method.invoke(module, args);
    }

    @Override
    public String toString() {
        return method.getName();
    }
}
