/*
 * Builds coroutine dispatchers over scheduled thread pools of daemon threads, which do not keep
 * the JVM alive; the single-thread variant delegates with a count of one.
 */
package com.huawei.fastapp

import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.DelicateCoroutinesApi

/** Creates a dispatcher over a scheduled pool of [nThreads] daemon threads named after [name]. */
@Suppress("SpellCheckingInspection")
@DelicateCoroutinesApi
fun createScheduledPool(nThreads: Int, name: String): ExecutorCoroutineDispatcher {
    require(nThreads >= 1) { "Expected at least one thread, but $nThreads specified" }

    val threadNo = AtomicInteger()
    val executor = Executors.newScheduledThreadPool(nThreads) {
        // With one thread the name is used as is; with three, the names are name-1, name-2 and
        // name-3 in creation order.
        Thread(it, if (nThreads == 1) name else "$name-${threadNo.incrementAndGet()}").apply { isDaemon = true }
    }
    return executor.asCoroutineDispatcherFromService()
}

@DelicateCoroutinesApi
fun createSingleThreadPool(name: String) = createScheduledPool(1, name)
