/*
 * Hands out T instances and takes them back, returning a boolean.
 */
package com.huawei.dynamicanimation.util;

public interface Pound<T> {
    T getInstance();
    boolean restoreInstance(T instance);
}
