package com.huawei.fastapp;

/**
 * Releasable LookUp service with release() similar to auto-closeable.
 */

public interface ReleasableLookup extends ReleasableLookup2 {
    /**
     * Redeclares both methods of ReleasableLookup2 with the same signatures.
     */
    @Override
    Object lookup(String name);

    @Override
    void release();
}
