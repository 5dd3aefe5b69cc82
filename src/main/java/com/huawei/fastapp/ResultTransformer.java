/*
 * Single-method interface that turns an AnimationState of T into a T.
 */
package com.huawei.fastapp;

public interface ResultTransformer<T> {
    T transform(AnimationState<T> state);
}
