/*
 * Suspending delay helpers built on a cancellable continuation: delay resumes through the
 * DelayScheduler found in the coroutine context, Durations are first turned into whole
 * milliseconds, and yieldNow suspends without scheduling any resume.
 */
package com.huawei.fastapp

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.time.Duration

suspend fun delay(timeMillis: Long) {
    if (timeMillis <= 0) return // don't delay
    return suspendCoroutineUninterceptedOrReturn sc@{ uCont ->
        val cont = CancellableContinuationImpl<Unit>(uCont.intercepted(), 1)
        cont.initCancellability()
        // if timeMillis == Long.MAX_VALUE then just wait forever, don't schedule.
        if (timeMillis < Long.MAX_VALUE) {
            cont.context.getDelay().scheduleResumeAfterDelay(timeMillis, cont)
        }
        cont.getResult()
    }
}

suspend fun delayDuration(duration: Duration){
    delay(toDelayMillis(duration))
}

fun toDelayMillis(duration: Duration): Long {
    return if (duration > Duration.ZERO) {
        // Positive sub-millisecond durations round up, so 500 microseconds gives 1 ms and still
        // suspends; zero or negative gives 0, and delay returns at once.
        duration.inWholeMilliseconds.coerceAtLeast(1)
    } else {
        0
    }
}
/**
 * Falls back to DefaultDelay when the context has no interceptor or its interceptor is not a
 * DelayScheduler.
 */
fun CoroutineContext.getDelay(): DelayScheduler = get(ContinuationInterceptor) as? DelayScheduler ?: DefaultDelay

// Suspends until the coroutine is cancelled.
suspend fun yieldNow(): Nothing =
    suspendCoroutineUninterceptedOrReturn { uCont ->
        val cont = CancellableContinuationImpl<Nothing>(uCont.intercepted(), 1)
        cont.initCancellability()
        cont.getResult()
    }
