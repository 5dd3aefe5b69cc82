/*
 * Declares a Job subtype whose only addition is getCancellationCause, marked internal and
 * deprecated at error level so any use fails to compile.
 */
package com.huawei.fastapp

import java.util.concurrent.CancellationException
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job

@Deprecated(level = DeprecationLevel.ERROR, message = "This is internal API and may be removed in the future releases")
@InternalCoroutinesApi
interface CoroutineJob : Job {
    @InternalCoroutinesApi
    fun getCancellationCause(): CancellationException
}
