package com.huawei.fastapp;

/**
 * Returns the string for an index.
 */
public interface NameResolver {
    /**
     * Implementations decide what an index without a string returns.
     */
    String resolveName(int index);
}
