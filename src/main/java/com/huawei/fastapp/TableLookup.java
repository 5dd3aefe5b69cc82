/*
 * Looks up an Object by varIdx and varDim; DEFAULT_INDEX is 0.
 */
package com.huawei.fastapp;

public interface TableLookup {
    int DEFAULT_INDEX = 0;

    Object get(final int varIdx, final int varDim);
}
