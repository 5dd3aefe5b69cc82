/*
 * Coroutine context key; data-class equality makes keys over one ThreadLocal equal.
 */
package com.huawei.fastapp

import kotlin.coroutines.CoroutineContext

@PublishedApi
internal data class ThreadLocalKey(private val threadLocal: ThreadLocal<*>) : CoroutineContext.Key<ThreadLocalElement<*>>
