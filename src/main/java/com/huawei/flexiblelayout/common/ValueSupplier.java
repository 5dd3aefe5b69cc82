package com.huawei.flexiblelayout.common;

/**
 * Supplies a value of the layout when it is read (a converted or an evaluated one).
 */
public interface ValueSupplier<T> {
    T get();
}
