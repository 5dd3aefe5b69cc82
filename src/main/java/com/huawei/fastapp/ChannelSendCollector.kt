/*
 * Adapts a send channel to a value consumer: each emitted value is sent, suspending while the
 * channel cannot accept it.
 */
package com.huawei.fastapp

import kotlinx.coroutines.InternalCoroutinesApi

/**
 * Represents [SelectBuilder2] as a [ValueConsumer].
 */
@InternalCoroutinesApi
class ChannelSendCollector<T>(
    @JvmField val channel: kotlinx.coroutines.channels.SendChannel<T>
) : ValueConsumer<T> {
    override suspend fun emit(value: T) = channel.send(value)
}
