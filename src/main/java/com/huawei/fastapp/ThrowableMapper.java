/*
 * Converts a throwable into a pair of an integer code and a message.
 */
package com.huawei.fastapp;

import android.util.Pair;

public interface ThrowableMapper<T extends Throwable> {
    Pair<Integer, String> toErrorPair(T t);
}
