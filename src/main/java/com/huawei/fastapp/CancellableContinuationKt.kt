/*
 * Suspends a coroutine on a cancellable continuation and hands that continuation to block.
 * suspendCancellable always builds a new CancellableContinuationImpl and calls initCancellability
 * on it. suspendCancellableOrCreate may reuse one held by a ContinuationImpl2. The attach helpers
 * register DisposeOnCancel or RemoveOnCancel as the cancellation handler.
 */
package com.huawei.fastapp

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

import kotlinx.coroutines.InternalCoroutinesApi

@InternalCoroutinesApi
public fun CancellableContinuation<*>.attachHandle(handle: DisposableHandle) {
    invokeOnCancellation(handler = DisposeOnCancel(handle))
}

public suspend inline fun <T> suspendCancellable(
    crossinline block: (CancellableContinuation<T>) -> Unit
): T =
    suspendCoroutineUninterceptedOrReturn { uCont ->
        val cancellable = CancellableContinuationImpl(uCont.intercepted(), MODE_CANCELLABLE)
        cancellable.initCancellability()
        block(cancellable)
        // Under the suspendCoroutineUninterceptedOrReturn contract, returning COROUTINE_SUSPENDED
        // suspends the caller and any other value is the immediate result, so this must follow
        // block.
        cancellable.getResult()
    }

public suspend inline fun <T> suspendCancellableOrCreate(
    crossinline block: (CancellableContinuation<T>) -> Unit
): T =
    suspendCoroutineUninterceptedOrReturn { uCont ->
        val cancellable = uCont.intercepted().getOrCreateCancellableContinuation()
        block(cancellable)
        cancellable.getResult()
    }

@PublishedApi
internal fun <T> Continuation<T>.getOrCreateCancellableContinuation(): CancellableContinuationImpl<T> {
    // Only a ContinuationImpl2 can carry a reusable instance, and it is reused only when
    // isReusable() is true. Otherwise a new instance is made in MODE_CANCELLABLE_REUSABLE.
    if (this !is ContinuationImpl2) return CancellableContinuationImpl(this, MODE_CANCELLABLE)
    val cancellable = reusableCancellableContinuation?.takeIf { it.isReusable() }
    return cancellable ?: CancellableContinuationImpl(this, MODE_CANCELLABLE_REUSABLE)
}

internal fun CancellableContinuation<*>.attachNode(node: ListNode) {
    invokeOnCancellation(handler = RemoveOnCancel(node))
}
