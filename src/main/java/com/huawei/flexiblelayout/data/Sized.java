/*
 * Single-method contract for anything that reports an element count.
 */
package com.huawei.flexiblelayout.data;

public interface Sized {
    int size();
}
