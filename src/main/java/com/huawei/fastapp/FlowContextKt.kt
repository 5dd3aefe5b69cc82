package com.huawei.fastapp

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * The receiver is reused when it is already a ChannelFlowHolder. Otherwise it is wrapped.
 */
fun <T> Flow<T>.toChannelFlow(): ChannelFlowHolder<T> =
    this as? ChannelFlowHolder<T> ?: ChannelFlowBuffer(this)

/**
 * Runs [block] with [value] in [newContext] without dispatching; the thread context of [newContext]
 * is set up for the duration of the call.
 */
suspend fun <T, V> withThreadContext(
    newContext: CoroutineContext,
    value: V,
    countOrElement: Any = ThreadContextUtils.threadContextElements(newContext),
    block: suspend (V) -> T
): T = suspendCoroutineUninterceptedOrReturn { uCont ->
    val position = ThreadContextUtils.updateThreadContext(newContext, countOrElement)
    // The block is resumed through ContextContinuation, so it sees newContext.
    try {
        block.startCoroutineUninterceptedOrReturn(value, ContextContinuation(uCont, newContext))
    } finally {
        // The previous context is restored when block returns, suspends or throws.
        ThreadContextUtils.restoreThreadContext(newContext, position)
    }
}

/**
 * Returns [collector] as is when it is a [ChannelSendCollector] or a [NoopFlowCollector],
 * otherwise wraps it in a [ChannelFlowOperator] for [emitContext].
 */
fun <T> ensureFlowContext(collector: ValueConsumer<T>, emitContext: CoroutineContext): ValueConsumer<T> {
    return if (collector is ChannelSendCollector || collector is NoopFlowCollector) {
        collector
    } else {
        ChannelFlowOperator(collector, emitContext)
    }
}
