/*
 * Generic single-result callback receiving one value of type T.
 */
package com.huawei.fastapp.app.base.listener;

public interface Callback2<T> {
    void onResult(T t);
}
