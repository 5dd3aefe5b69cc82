/*
 * Builds a CancellationException that carries a cause, and attaches suppressed exceptions to a
 * Throwable.
 */
package com.huawei.fastapp

import java.util.concurrent.CancellationException
import kotlin.addSuppressed as addSuppressedToThrowable

/**
 * The cause is set with initCause after construction, because this constructor takes only a
 * message.
 */
fun createCancellationException(message: String?, cause: Throwable?): CancellationException = CancellationException(message).also {
    it.initCause(cause)
}

// Delegates to the standard library's addSuppressed.
fun Throwable.addSuppressed(other: Throwable) {
    addSuppressedToThrowable(other)
}
