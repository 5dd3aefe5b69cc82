/*
 * Runs a producer block as a coroutine that writes into a channel. Every send, offer, trySend,
 * close and select registration calls start() before delegating to the parent class.
 */
package com.huawei.fastapp

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted

class ProducerCoroutine<E>(
    parentContext: CoroutineContext,
    channel: Channel2<E>,
    block: suspend ProducerScope<E>.() -> Unit
) : ActorCoroutine2<E>(parentContext, channel, false), SelectClause<E, SendChannel<in E>> {
    /**
     * Created with this coroutine as both receiver and completion. It does not run until onStart
     * resumes it.
     */
    @JvmField
    var continuation: Continuation<Unit> = block.createCoroutineUnintercepted(this, this)
    override fun onStart() {
        continuation.startCancellable(this)
    }

    /**
     * Returns itself so select registrations go through the override below, which starts the
     * producer first.
     */
    override val sendClause: SelectClause<E, SendChannel<in E>>
        get() = this

    override fun <R> registerSelectSend(select: SelectInstance<R>, element: E, block: suspend (SendChannel<E>) -> R) {
        start()
        super.sendClause.registerSelectSend(select, element, block)
    }

    /**
     * The parent close runs before start(), so the result reflects only the close.
     */
    override fun close(cause: Throwable?): Boolean { val closed = super.close(cause); start(); return closed }
    override suspend fun send(element: E) { start(); super.send(element) }
    override fun offer(element: E): Boolean { start(); return super.offer(element) }
    override fun trySend(element: E): ChannelResult<Unit> { start(); return super.trySend(element) }

}
