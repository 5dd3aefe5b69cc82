package com.huawei.quickapp.framework.bridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;

/**
 * Invoker interface
 */
public interface Invoker {

    /**
     * @return Parameter List
     */
    Type[] getParameterTypes();

    /**
     * @param component the component that the method invoke on.
     * @param args      the method params.
     * @return the result of the method return.
     * @throws InvocationTargetException throw if something happen when invoking method.
     * @throws IllegalAccessException    throw if can't visit the method and field when invoking method.
     */
    Object invoke(Object component, Object... args) throws InvocationTargetException, IllegalAccessException;

    /**
     * @return is it a promise method invoker ?
     */
    boolean isPromise();

    /**
     * @return are the method supposed to execute in ui thread?
     */
    boolean isRunOnUIThread();

}
