/*
 * When run as a Runnable, completes with whatever TimeoutScheduler.schedule returns for its
 * timeMillis and itself.
 */
package com.huawei.fastapp

import kotlin.coroutines.Continuation

internal class TimeoutCoroutine<in U, T : U>(
    @JvmField
    val timeMillis: Long, uCont: Continuation<U>
) : ResumableCoroutine<T>(uCont.context, uCont), Runnable {

    override fun run() {
        completeWith(TimeoutScheduler.schedule(timeMillis, this))
    }

    override fun describeCoroutine() = super.describeCoroutine() + "(timeMillis=$timeMillis)"
}
