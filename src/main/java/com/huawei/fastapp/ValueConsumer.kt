/*
 * A suspending sink for values of T, contravariant so a consumer of a supertype fits.
 */
package com.huawei.fastapp

interface ValueConsumer<in T> {
    suspend fun emit(value: T)
}
