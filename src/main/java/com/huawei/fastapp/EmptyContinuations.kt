/*
 * Provides one shared, reusable zero-length array of Unit continuations.
 */
package com.huawei.fastapp

import kotlin.coroutines.Continuation
import kotlin.Unit

internal object EmptyContinuations {
    @JvmField
    val EMPTY_CONTINUATIONS: Array<Continuation<Unit>> = arrayOf()
}
