/*
 * Builds a channel-backed flow from a producer block and rejects a block that finishes with its
 * send channel still open. `create` passes the same block along, so copies with a new context,
 * capacity or overflow policy keep the producer.
 */
package com.huawei.fastapp

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

internal class CallbackFlowBuilder<T>(
    private val block: suspend ProducerScope<T>.() -> Unit,
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = -2,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
) : ChannelFlowBuilder<T>(block, context, capacity, onBufferOverflow) {

    override fun create(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): ChannelFlow<T> =
        CallbackFlowBuilder(block, context, capacity, onBufferOverflow)

    /**
     * This check runs only after the block returns normally. An open channel at that point makes
     * `error` throw `IllegalStateException`.
     */
    override suspend fun collectTo(scope: ProducerScope<T>) = super.collectTo(scope).also {
        if (!scope.isClosedForSend) {
            error("'awaitClose { yourCallbackOrListener.cancel() }' should be used in the end of callbackFlow block.\n" +
                "Otherwise, a callback/listener may leak in case of external cancellation.\n" +
                "See callbackFlow API documentation for the details.")
        }
    }
}
