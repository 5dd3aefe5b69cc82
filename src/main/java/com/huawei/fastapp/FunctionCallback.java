package com.huawei.fastapp;

/**
 * A host function that GameConfig2.getFunctions hands out by name (such as "gotoFeedback"),
 * called with one argument.
 */
public interface FunctionCallback<T> {
    void accept(T value);
}
