/*
 * Wraps a given CoroutineContext as a CoroutineScope whose toString shows that context.
 */
package com.huawei.fastapp

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

class CoroutineScopeWrapper(override val coroutineContext: CoroutineContext)
    : CoroutineScope {
    override fun toString(): String = "CoroutineScope(coroutineContext=$coroutineContext)"
}
