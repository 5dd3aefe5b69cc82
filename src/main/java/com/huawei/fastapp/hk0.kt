package com.huawei.fastapp

import kotlin.coroutines.coroutineContext

/**
 * Wraps the collector, so that before each value reaches it, the coroutine is checked to still be
 * active.
 */
public class hk0<T>(private val flow: zq2<T>) : gk0<T> {
    override suspend fun a(collector: ar2<T>) {
        val newCollector = hk0.a(collector)
        flow.a(newCollector)
    }

    // checks that the coroutine is still active before every emitted value
    public class a<T>(private val collector: ar2<T>) : ar2<T> {
        override suspend fun b(value: T) {
            val continuationContext = coroutineContext
            continuationContext.A()
            collector.b(value)
        }
    }
}
