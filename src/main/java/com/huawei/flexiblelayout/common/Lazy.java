/*
 * Builds the value with create on the first get and caches it, using double-checked locking on a
 * volatile field.
 */
package com.huawei.flexiblelayout.common;

public abstract class Lazy<T> {

    private volatile T value;

    {
        value = null;
    }

    public abstract T create();

    public final T get() {
        // A null result from create is not cached, so create runs again on the next get.
        if (value == null) {
            synchronized (this) {
                if (value == null) {
                    value = create();
                }
            }
        }
        return value;
    }
}
