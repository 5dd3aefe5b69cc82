// probeCoroutineCreated is internal to the standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.huawei.fastapp

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

/**
 * The file-level suppression is what lets this call reach the standard library's internal creation
 * probe.
 */
fun <T> probeCreated(completion: Continuation<T>): Continuation<T> =
    probeCoroutineCreated(completion)
