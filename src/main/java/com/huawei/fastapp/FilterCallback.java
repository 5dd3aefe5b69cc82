package com.huawei.fastapp;

/**
 * The album pickers' file test under the name the web view screen uses: {@link #filter} keeps a
 * candidate when it returns true, so it is the same test as {@link Filter#accept}.
 *
 * @param <T> the attribute tested (the file's path)
 */
public interface FilterCallback<T> extends Filter<T> {
    boolean filter(T data);

    @Override
    default boolean accept(T data) {
        return filter(data);
    }
}
