/*
 * Chain-of-responsibility contract: an interceptor reads the request and may proceed.
 */
package com.huawei.fastapp

interface Interceptor4<T, R> {
    fun intercept(chain: Chain<T, R>): R

    interface Chain<T, R> {
        fun request(): T
        fun proceed(request: T): R
    }
}
