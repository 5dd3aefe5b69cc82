/*
 * Invariant callback that receives one result of type T.
 */
package com.huawei.fastapp

interface ResultCallback2<T> {
    fun onResult(result: T)
}
