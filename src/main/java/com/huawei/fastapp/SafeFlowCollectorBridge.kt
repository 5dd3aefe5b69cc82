/*
 * Wraps a list flow so each collection goes through a SafeCollector built with the given action;
 * snapshot passes straight upstream.
 */
package com.huawei.fastapp

class SafeFlowCollectorBridge<T>(@JvmField val upstream: ListFlow<T>, @JvmField val action: suspend (ValueConsumer<T>) -> Unit) :
    ListFlow<T> {
    override suspend fun collect(collector: ValueConsumer<T>): Nothing {
        upstream.collect(SafeCollector(collector, action))
    }
    override fun snapshot(): List<T> {
        return upstream.snapshot()
    }
}
