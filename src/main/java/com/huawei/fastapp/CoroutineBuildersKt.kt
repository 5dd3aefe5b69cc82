/*
 * Kotlin-style entry points for producing a channel, launching a job, blocking on a block,
 * collecting on a dispatcher and switching context. Each one forwards its arguments unchanged to
 * CommonBuilders, or to BlockingBuilders for runBlocking. The extension receiver becomes the first
 * forwarded argument. The Default variants pass their nullable arguments, mask and marker straight
 * through.
 */
package com.huawei.fastapp

import kotlin.coroutines.CoroutineContext

/**
 * The block is noinline because it is handed on as a value rather than invoked inside this inline
 * body.
 */
inline fun <T> CoroutineScope.produce(
    context: CoroutineContext,
    start: CoroutineStart,
    noinline block: suspend CoroutineScope.() -> T
): ReceiveChannel<T> = CommonBuilders.produce(this, context, start, block)

// Variant that lets the callee fill in the arguments selected by [mask]
fun produceDefault(
    scope: CoroutineScope?,
    context: CoroutineContext?,
    start: CoroutineStart?,
    block: Function2<*, *, *>?,
    mask: Int,
    marker: Any?
): ReceiveChannel<*> = CommonBuilders.produceDefault(scope, context, start, block, mask, marker)

/**
 * The dispatcher receiver goes first to CommonBuilders.collectFlow, and that call's result is
 * returned as T.
 */
suspend inline fun <T> CoroutineDispatcher.collectFlow(
    noinline block: suspend CoroutineScope.() -> T
): T = CommonBuilders.collectFlow(this, block)

inline fun CoroutineScope.launch(
    context: CoroutineContext,
    start: CoroutineStart,
    noinline block: suspend CoroutineScope.() -> Unit
): Job = CommonBuilders.launch(this, context, start, block)

// Variant that lets the callee fill in the arguments selected by [mask]
fun launchDefault(
    scope: CoroutineScope?,
    context: CoroutineContext?,
    start: CoroutineStart?,
    block: Function2<*, *, *>?,
    mask: Int,
    marker: Any?
): Job = CommonBuilders.launchDefault(scope, context, start, block, mask, marker)

@Throws(InterruptedException::class)
inline fun <T> runBlocking(
    context: CoroutineContext,
    noinline block: suspend CoroutineScope.() -> T
): T = BlockingBuilders.runBlocking(context, block)

// Variant that lets the callee fill in the arguments selected by [mask]
@Throws(InterruptedException::class)
fun runBlockingDefault(
    context: CoroutineContext?,
    block: Function2<*, *, *>?,
    mask: Int,
    marker: Any?
): Any? = BlockingBuilders.runBlockingDefault(context, block, mask, marker)

/**
 * There is no receiver here, so context is the first forwarded argument.
 */
suspend inline fun <T> withContext(
    context: CoroutineContext,
    noinline block: suspend CoroutineScope.() -> T
): T = CommonBuilders.withContext(context, block)
