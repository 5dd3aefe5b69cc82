package com.huawei.fastapp

/**
 * A [Flow] that also provides a [snapshot] list of its values.
 */
interface ListFlow<out T> : Flow<T> {
    /**
     * Returns Nothing, so collection never completes normally and ends only by throwing.
     */
    override suspend fun collect(collector: ValueConsumer<T>): Nothing

    val snapshot: List<T>
}
