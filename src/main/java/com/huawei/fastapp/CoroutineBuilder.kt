package com.huawei.fastapp

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Runs [builder] on a new [SelectBuilderImpl] for the current continuation and returns its result,
 * suspending when the result is not yet available.
 */
public suspend inline fun <R> build(noinline builder: SelectBuilder<R>.() -> Unit): R = suspendCoroutineUninterceptedOrReturn { cont ->
    SelectBuilderImpl<R>(cont).apply {
        try {
            builder()
        } catch (e: Throwable) {
            fail(e)
        }
    }.getResult()
}
