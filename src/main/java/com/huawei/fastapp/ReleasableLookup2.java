/*
 * Declares a string-keyed lookup that returns an Object, plus a release method.
 */
package com.huawei.fastapp;

public interface ReleasableLookup2 {
    Object lookup(String str);

    void release();
}
