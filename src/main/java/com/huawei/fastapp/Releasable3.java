/*
 * Contract for objects that free what they hold through a single release call.
 */
package com.huawei.fastapp;

public interface Releasable3 {
    /**
     * 释放
     */
    void release();
}
