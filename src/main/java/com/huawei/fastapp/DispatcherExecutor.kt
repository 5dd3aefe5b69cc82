/*
 * Adapts a coroutine dispatcher to the Executor interface: each submitted Runnable is dispatched
 * with an empty coroutine context.
 */
package com.huawei.fastapp

import java.util.concurrent.Executor
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Executor that hands each block to [dispatcher].
 */
class DispatcherExecutor(
    @JvmField val dispatcher: CoroutineDispatcher
): Executor {
    override fun execute(block: Runnable) = dispatcher.dispatch(EmptyCoroutineContext, block)
    override fun toString() = dispatcher.toString()
}
