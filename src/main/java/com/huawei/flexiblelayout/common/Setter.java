/*
 * Single-method callback that accepts a value of type T.
 */
package com.huawei.flexiblelayout.common;

public interface Setter<T> {
    void set(T value);
}
