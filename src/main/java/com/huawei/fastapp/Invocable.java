package com.huawei.fastapp;

/**
 * With no arguments, call() receives an empty array.
 */
public interface Invocable extends ServiceExtension {
    /**
     * Invokes with the given arguments.
     *
     * @param args arguments for invocation.
     */
    void call(Object... args);
}
