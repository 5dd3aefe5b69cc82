/*
 * Job completion handler that resumes a waiting continuation from the job's final state: an
 * exceptional completion resumes with its cause, and any other state is unboxed as the result.
 */
package com.huawei.fastapp

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class ResumeOnCompletion<T>(@JvmField val continuation: CancellableContinuationImpl<T>) : JobNode() {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(cause: Throwable?) {
        val state = job.state
        if (state is CompletedExceptionally)
            continuation.resumeWithException(state.cause)
        else
            continuation.resume(state.unboxState() as T)
    }
}
