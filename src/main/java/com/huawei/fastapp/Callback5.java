package com.huawei.fastapp;

/**
 * Callback taking one parameter of type T and returning nothing.
 */
public interface Callback5<T> extends ServiceExtension {

    /**
     * Invoke call without return value.
     *
     * @param params the call parameter.
     */
    void call(T params);
}
