/*
 * Makes a coroutine act as a channel by forwarding send, close, subscription and select calls to
 * the wrapped channel, while tying the channel's life to the job. Cancelling the coroutine cancels
 * the channel first and then the job. A job failure closes the channel with its cause, and normal
 * completion closes it with none. Because channel returns this object, callers reach the channel
 * through the coroutine.
 */
package com.huawei.fastapp

import java.util.concurrent.CancellationException
import kotlin.DeprecationLevel
import kotlin.ReplaceWith
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.JobCancellationException

@Suppress("LeakingThis")
open class ChannelCoroutine<E>(
    parentContext: CoroutineContext,
    val _channel: Channel3<E>,
    active: Boolean
) : AbstractCoroutine<Unit>(parentContext, false, active), ReceiveChannel<E>, Channel3<E> {

    init {
        initParentJob(parentContext[Job])
    }

    override val isClosedForSend: Boolean get() = _channel.isClosedForSend

    override fun close(cause: Throwable?): Boolean {
        val result = _channel.close(cause)
        // make sure the coroutine is started
        start()
        return result
    }

    override suspend fun send(element: E) {
        _channel.send(element)
    }

    @Deprecated(level = DeprecationLevel.HIDDEN, message = "Since 1.2.0, binary compatibility with versions <= 1.1.x")
    final override fun cancel(cause: Throwable?): Boolean {
        // With no cause given, both cancel overloads use a JobCancellationException that refers to
        // this job, then route through cancelImpl.
        cancelImpl(cause ?: JobCancellationException(cancellationExceptionMessage(), null, this))
        return true
    }

    final override fun cancel(cause: CancellationException?) {
        cancelImpl(cause ?: JobCancellationException(cancellationExceptionMessage(), null, this))
    }

    override val onSend: SelectClause<E, SelectBuilder2<E>> get() = _channel.onSend

    override fun cancelImpl(cause: Throwable) {
        // Converting once means the channel and the job receive the same CancellationException
        // instance.
        val exception = cause.toCancellationException()
        _channel.cancel(exception)
        cancelCoroutine(exception) // cancel the job
    }

    override val channel: SelectBuilder2<E> get() = this

    override fun openSubscription(): InboundChannel<E> = _channel.openSubscription()

    override val isActive: Boolean get() = super.isActive

    @ExperimentalCoroutinesApi
    override fun invokeOnClose(handler: (Throwable?) -> Unit) = _channel.invokeOnClose(handler)

    override fun trySend(element: E): ChannelResult<Unit> = _channel.trySend(element)

    @Deprecated(level = DeprecationLevel.ERROR, message = "Deprecated in the favour of 'trySend' method", replaceWith = ReplaceWith("trySend(element).isSuccess"))
    @Suppress("DEPRECATION_ERROR")
    override fun offer(element: E): Boolean = _channel.offer(element)

    override fun handleJobException(cause: Throwable, handled: Boolean) {
        // The context handler is used only when the channel was already closed, so the cause could
        // not be delivered through it, and the failure was not handled elsewhere.
        if (!_channel.close(cause) && !handled) {
            handleException(context, cause)
        }
    }

    override fun onCompleted(value: Unit) {
        _channel.close()
    }
}
