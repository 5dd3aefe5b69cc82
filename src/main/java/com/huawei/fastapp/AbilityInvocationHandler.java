package com.huawei.fastapp;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Hands the calls a quick card's expressions make on an ability proxy to the ability object itself;
 * an exception the ability throws reaches the caller as itself, not wrapped.
 */
public class AbilityInvocationHandler implements InvocationHandler {
    private final Object ability;

    public AbilityInvocationHandler(Object ability) {
        this.ability = ability;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            if ("equals".equals(method.getName())) {
                return proxy == args[0];
            }
            return method.invoke(this, args);
        }
        try {
            return method.invoke(ability, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() == null ? e : e.getCause();
        }
    }
}
