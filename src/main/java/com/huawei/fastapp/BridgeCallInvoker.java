/*
 * Static entry points that each pass the expression's parsed form, from getParsed(), with the
 * remaining arguments to the matching BridgeInvoker method and return its int result unchanged.
 * Only callWithHolder does more than forward: it wraps the value before the call. The methods keep
 * no state, so calls can come in any order.
 */
package com.huawei.fastapp;

import java.lang.reflect.Method;

public class BridgeCallInvoker {
    public static int callWithArgs(Expression expr, String methodName, Object[] args) {
        return BridgeInvoker.invokeWithArgs(expr.getParsed(), methodName, args);
    }

    public static int callWithType(Expression expr, Class<?> clazz) {
        return BridgeInvoker.invokeWithType(expr.getParsed(), clazz);
    }

    public static int callByName(Expression expr, String methodName) {
        return BridgeInvoker.invokeByName(expr.getParsed(), methodName);
    }

    public static int callWithValue(Expression expr, String methodName, Object obj) {
        return BridgeInvoker.invokeWithValue(expr.getParsed(), methodName, obj);
    }

    public static int callWithMethod(Expression expr, String methodName, Method method) {
        return BridgeInvoker.invokeWithMethod(expr.getParsed(), methodName, method);
    }

    public static int callWithHolder(Expression expr, String methodName, Object value) {
        // Wraps the raw value in a ValueHolder3 and pins the mode to TypeDescriptor.NOTHING_TYPE,
        // so callers need not pick a mode as they do with callWithMode.
        ValueHolder3 holder = new ValueHolder3(value);
        return BridgeInvoker.invokeWithMode(expr.getParsed(), methodName, holder, TypeDescriptor.NOTHING_TYPE);
    }

    public static int callWithMode(Expression expr, String methodName, Object value, TypeDescriptor mode) {
        return BridgeInvoker.invokeWithMode(expr.getParsed(), methodName, value, mode);
    }

    public static int callWithResult(Expression expr, String methodName, Object info) {
        return BridgeInvoker.invokeWithResult(expr.getParsed(), methodName, info);
    }
}
