/*
 * Declares one no-argument release() method for implementers to provide.
 */
package com.huawei.fastapp;

public interface Releasable4 {
    void release();
}
