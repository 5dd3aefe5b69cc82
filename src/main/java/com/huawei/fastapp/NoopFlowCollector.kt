package com.huawei.fastapp

/**
 * A [ValueConsumer] which does nothing.
 */
internal object NoopFlowCollector : ValueConsumer<Any?> {
    /**
     * Discards every value; emit returns at once without suspending.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) = Unit
}
