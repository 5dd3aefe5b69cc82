/*
 * A single-method test that answers true or false for an object of type T.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;

public interface ObjectPredicate<T> {
    @SuppressLint("UnknownNullness")
    boolean test(T target);
}
