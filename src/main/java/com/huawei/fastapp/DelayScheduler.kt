package com.huawei.fastapp

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.InternalCoroutinesApi

/**
 * 延时任务调度接口
 */
@InternalCoroutinesApi
interface DelayScheduler {
    /**
     * 在指定延时后继续执行的调度方法
     * @param timeMillis 延时时间（毫秒）
     * @param continuation 需要恢复执行的可取消的任务上下文
     */
    public fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>)

    /**
     * 计划在指定延时后执行任务，默认交由默认调度器处理
     * @param timeMillis 延时时间（毫秒）
     * @param block 需要执行的Runnable
     * @param context 协程上下文
     * @return 表示计划任务的Disposable对象
     */
    public fun scheduleTimeout(timeMillis: Long, block: Runnable, context: CoroutineContext): Disposable {
        // By default, timeouts are delegated to the main delay implementation rather than handled
        // here.
        return getMainDelay().scheduleTimeout(timeMillis, block, context)
    }

    @Deprecated(level = DeprecationLevel.ERROR, message = "Deprecated without replacement as an internal method never intended for public use")
    public suspend fun delay(time: Long) {
        // A zero or negative delay returns immediately without suspending.
        if (time <= 0) return // don't delay
        // This suspends until scheduleResumeAfterDelay resumes the continuation. Cancelling the
        // coroutine cancels the continuation.
        return suspendCancellableCoroutine<Unit> { scheduleResumeAfterDelay(time, it) }
    }
}
