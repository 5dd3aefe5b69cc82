package com.huawei.fastapp

import kotlin.coroutines.Continuation

/**
 * Turns a completion state into a [Result]: a failure for [CompletedExceptionally], else a success.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> toResult(state: Any?, uCont: Continuation<T>): Result<T> =
    if (state is CompletedExceptionally) Result.failure(state.cause) else Result.success(state as T)

/**
 * Turns this [Result] into a completion state, attaching [onCancellation] to a successful value.
 */
internal inline fun <T> Result<T>.wrapWithCancellation(
    noinline onCancellation: ((cause: Throwable) -> Unit)? = null
): Any? {
    // A failure becomes CompletedExceptionally and the cancellation handler is dropped. A success,
    // even a null value, is wrapped in CancellableResult only when a handler is given.
    val original = exceptionOrNull()
    return if (original != null) CompletedExceptionally(original)
    else onCancellation?.let { CancellableResult(getOrNull(), it) } ?: getOrNull()
}

/**
 * Turns this [Result] into a completion state.
 */
internal inline fun <T> Result<T>.wrapException(caller: CancellableContinuation<*>): Any? {
    // The result is the same as above, but no cancellation handler is attached.
    val original = exceptionOrNull()
    return if (original != null) CompletedExceptionally(original)
    else getOrNull()
}
