package com.huawei.fastapp

import kotlin.coroutines.CoroutineContext

/**
 * Holds only the given context. toString shows it when debugging.
 */
class CoroutineScopeWrapper(override val coroutineContext: CoroutineContext)
    : CoroutineContextOwner {
    override fun toString(): String = "CoroutineScope(coroutineContext=$coroutineContext)"
}
