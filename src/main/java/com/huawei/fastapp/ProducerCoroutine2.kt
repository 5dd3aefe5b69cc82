/*
 * Producer coroutine whose block is bound, not run, at construction: createCoroutineUnintercepted
 * makes this coroutine both the ProducerScope receiver and the completion, and startCoroutine
 * launches that continuation cancellably.
 */
package com.huawei.fastapp

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted

class ProducerCoroutine2<E>(
    parentContext: CoroutineContext, channel: Channel3<E>, block: suspend ProducerScope<E>.() -> Unit
) : ChannelCoroutine<E>(parentContext, channel, false) {
    val continuation: Continuation<Unit> = block.createCoroutineUnintercepted(this, this)

    override fun startCoroutine() = continuation.startCoroutineCancellable(this)

    // The coroutine is started lazily once a subscription is opened
    override fun openSubscription(): ReceiveChannel<E> {
        // The subscription exists before start() runs the block, so this subscriber is registered
        // ahead of the first send.
        val subscription = getChannel().openSubscription()
        start()
        return subscription
    }
}
