/*
 * Runs an actor's coroutine bound to a channel: cancelling the coroutine cancels the channel, and
 * normal completion closes it.
 */
package com.huawei.fastapp

import kotlin.coroutines.CoroutineContext

class ActorCoroutine<E>(parentContext: CoroutineContext, channel: Channel2<E>) :
    AbstractChannelCoroutine<E>(parentContext, channel, true, true), ChannelActorScope<E> {
    override fun onCancelled(cause: Throwable, handled: Boolean) {
        // The cause reaches handleException only when channel.cancel returns false and handled is
        // false.
        if (!this.channel.cancel(cause)) {
            if (!handled) {
                handleException(context, cause)
            }
        }
    }

    override val isActive: Boolean
        get() = super.isActive

    override fun onCompleted(value: Unit) {
        channel.close()
    }
}
