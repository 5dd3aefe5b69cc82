/*
 * Exposes a reflected Java Method as a script-callable Executable2 under a given name. Arguments
 * are resolved and converted to Java values in place in the caller's array. The method is then
 * invoked on the target set by setTarget, and the result is converted back to a script value.
 */
package com.huawei.fastapp;

import com.huawei.bohr.api.exception.EvalException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 执行函数<br>
 * Execute function.<br>
 */
public class ReflectiveMethodFunction implements Executable2 {
    public final String name;
    public final Method method;
    /**
     * Stays null until setTarget is called; Method.invoke accepts a null target only for static
     * methods.
     */
    public Object target;

    public ReflectiveMethodFunction(String name, Method method) {
        this.name = name;
        this.method = method;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    @Override
    public Object execute(Object[] parameters, SourcePosition sourcePosition) throws EvalException {
        for (int i = 0; i < parameters.length; i++) {
            // Resolve any variables we're getting called with.
            // 解析我们调用的变量
            parameters[i] = ValueConverter.toJavaValue(ScriptInterpreter.resolveValue(parameters[i], sourcePosition));
        }
        try {
            return ValueConverter.toScriptValue(method.invoke(target, parameters));
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new EvalException(e.getMessage(), sourcePosition);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
