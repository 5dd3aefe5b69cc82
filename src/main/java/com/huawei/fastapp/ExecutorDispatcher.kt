/*
 * Adapts a plain Executor into a coroutine dispatcher that also handles delays and timeouts.
 * Blocks go to the executor, wrapped by taskTracker when one is set. If the executor rejects a
 * block, the coroutine's job is cancelled and the block goes to ioDispatcher instead. Delays and
 * timeouts use the executor's own scheduling when it is a ScheduledExecutorService, and otherwise
 * fall back to DefaultDelayExecutor.
 */
package com.huawei.fastapp

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext

internal class ExecutorDispatcher(public override val executor: Executor) :
        ExecutorCoroutineDispatcherBase(), DelayScheduler {
    init {
        executor.checkExecutor()
    }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        try {
            executor.execute(taskTracker?.wrapTask(block) ?: block)
        } catch (e: RejectedExecutionException) {
            // Undoes the tracking for a block the executor did not accept, before the job is
            // cancelled.
            taskTracker?.untrackTask()
            // Cancellation comes before the redispatch, so the block runs with its job already
            // cancelled.
            cancelJobOnRejection(context, e)
            // the rejected task still runs, on the IO dispatcher
            ioDispatcher.dispatch(context, block)
        }
    }

    fun cancelJobOnRejection(context: CoroutineContext, exception: RejectedExecutionException) {
        cancelJob(context, createCancellationException("The task was rejected", exception))
    }

    /**
     * On rejection, cancels the job of context and returns null. Callers treat that null like an
     * executor that cannot schedule and fall back to DefaultDelayExecutor.
     */
    fun ScheduledExecutorService.scheduleBlock(
        block: Runnable, context: CoroutineContext, timeMillis: Long): ScheduledFuture<*>? {
        return try {
            schedule(block, timeMillis, TimeUnit.MILLISECONDS)
        } catch (e: RejectedExecutionException) {
            cancelJobOnRejection(context, e)
            null
        }
    }

    /**
     * Only an ExecutorService is shut down; any other Executor is left running.
     */
    override fun close() {
        (executor as? ExecutorService)?.shutdown()
    }

    /**
     * Equality and hashCode both use the identity of the executor, so two dispatchers over the
     * same executor instance are equal.
     */
    override fun equals(other: Any?): Boolean = other is ExecutorDispatcher && other.executor === executor

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: ResumableContinuation<Unit>) {
        val future = (executor as? ScheduledExecutorService)?.scheduleBlock(
            ResumeRunnable(this, continuation), continuation.context, timeMillis)
        if (future != null) {
            // Ties the future to the continuation through cancelFutureOnCancel, then returns so
            // the fallback is skipped.
            cancelFutureOnCancel(continuation, future)
            return
        }
        // executor cannot schedule, fall back to the default delay executor
        DefaultDelayExecutor.scheduleResumeAfterDelay(timeMillis, continuation)
    }

    override fun hashCode(): Int = System.identityHashCode(executor)

    override fun invokeOnTimeout(timeMillis: Long, block: Runnable, context: CoroutineContext): TimeoutHandle {
        val future = (executor as? ScheduledExecutorService)?.scheduleBlock(block, context, timeMillis)
        // A scheduled future is wrapped as a FutureTimeoutHandle; otherwise DefaultDelayExecutor
        // provides the handle.
        return if (future != null) FutureTimeoutHandle(future) else DefaultDelayExecutor.invokeOnTimeout(timeMillis, block, context)
    }

    override fun toString(): String = executor.toString()
}
