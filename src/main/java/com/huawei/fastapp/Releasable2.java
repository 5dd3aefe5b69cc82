/*
 * Contract for objects that free their resources through one release call.
 */
package com.huawei.fastapp;

public interface Releasable2 {
    void release();
}
