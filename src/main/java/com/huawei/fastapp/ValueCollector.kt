package com.huawei.fastapp

/**
 * With in T, a collector of a supertype can stand in for one of a subtype, for example a
 * ValueCollector<Any> used as a ValueCollector<String>.
 */
interface ValueCollector<in T> {

    /**
     * Receives the emitted [value].
     */
    suspend fun emit(value: T)
}
