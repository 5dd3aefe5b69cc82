/*
 * Runs an actor coroutine over a channel. Its failures go to the context's exception handler, and
 * cancelling the coroutine also cancels the channel.
 */
package com.huawei.fastapp

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

@Suppress("LeakingThis")
open class ActorCoroutine2<E>(
        parentContext: CoroutineContext,
        channel: Channel2<E>,
        active: Boolean
) : AbstractChannelCoroutine<E>(parentContext, channel, false, active), ActorScope<E> {

    init {
        initParentJob(parentContext[Job])
    }

    /**
     * Hands the exception to the context's handler and reports it as handled.
     */
    override fun onException(exception: Throwable): Boolean {
        handleException(context, exception)
        return true
    }

    override fun onCancelled(cause: Throwable?) {
        // A null cause stays null. A cause that is not already a cancellation exception is
        // wrapped, with a message naming this class.
        _channel.cancel(cause?.let {
            it as? CancellationException ?: createCancellationException("${classSimpleName(this)} was cancelled", it)
        })
    }
}
