package com.huawei.fastapp.api.module.canvas.invoker;

import com.taobao.weex.bridge.Invoker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

/**
 * MethodInvoker class for invoking arbitrary object methods.
 *
 */
public class MethodInvoker2 implements Invoker {

    final Method method;
    Type[] paramTypes;

    /**
     * Create a new MethodInvoker object to make this member describe the given
     * java.lang.reflect.Method -object.
     * 
     * @param method Method to encapsulate.
     */
    public MethodInvoker2(Method method) {
        this.method = method;
        this.paramTypes = this.method.getGenericParameterTypes();
    }

    /**
     * Invokes the wrapped method.
     * 
     * @param target the object to invoke the method on
     * @param args the arguments used for the call
     * @see com.taobao.weex.bridge.Invoker#invoke(Object, Object[])
     */
    @Override
    public Object invoke(Object target, Object... args) throws InvocationTargetException, IllegalAccessException {
        return method.invoke(target, args);
    }

    @Override
    public Type[] getParameterTypes() {
        if (paramTypes == null) {
            paramTypes = method.getGenericParameterTypes();
        }
        return paramTypes.clone();
    }

    @Override
    public String toString() {
        return method.getName();
    }

    @Override
    public boolean isPromise() {
        return false;
    }

    @Override
    public boolean isRunOnUIThread() {
        return false;
    }
}
