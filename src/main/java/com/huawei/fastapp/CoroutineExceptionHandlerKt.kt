package com.huawei.fastapp

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.InternalCoroutinesApi

/**
 * Creates a [CoroutineExceptionHandler] instance.
 * @param handler a function which handles exception thrown by a coroutine
 */

inline fun CoroutineExceptionHandler(crossinline handler: (CoroutineContext, Throwable) -> Unit): CoroutineExceptionHandler =
        object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) =
                    handler.invoke(context, exception)
        }

/**
 * Helper function for coroutine builder implementations to handle uncaught exception in
 * according to [CoroutineExceptionHandler] and current coroutine context.
 */

@InternalCoroutinesApi
fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
    // Invoke an exception handler from the context if present
    try {
        context[CoroutineExceptionHandler]?.let {
            it.handleException(context, exception)
            return
        }
    } catch (t: Throwable) {
        // Attempting to utilize a handler resulted in another exception, handle it
        handleCoroutineExceptionImpl(context, combineExceptions(exception, t))
        return
    }
    // If a handler is not present in the context, fallback to the global handler
    handleCoroutineExceptionImpl(context, exception)
}

fun combineExceptions(originalException: Throwable, thrownException: Throwable): Throwable {
    if (originalException === thrownException) return originalException
    // Create new exception e caused by thrownException that suppresses originalException
    val e = RuntimeException("Exception while trying to handle coroutine exception", thrownException)
    e.addSuppressed(originalException)
    return e
}
