/*
 * Coroutine job that passes each uncaught exception to its context's exception handler and returns
 * true to mark it handled.
 */
package com.huawei.fastapp

import kotlin.coroutines.CoroutineContext

internal open class ExceptionHandlingJob(
    parentContext: CoroutineContext,
    active: Boolean
) : AbstractCoroutine<Unit>(parentContext, true, active) {
    public override fun handleJobException(exception: Throwable): Boolean {
        context.handleException(exception)
        return true
    }
}
