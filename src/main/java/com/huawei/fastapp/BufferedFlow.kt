package com.huawei.fastapp

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.JvmField

/**
 * Holds an upstream [Flow] together with its extra buffer capacity,
 * overflow strategy and coroutine context.
 */
public class BufferedFlow<T>(
    @JvmField public val upstream: Flow<T>,
    @JvmField public val extraBufferCapacity: Int,
    @JvmField public val onBufferOverflow: BufferOverflow,
    @JvmField public val context: CoroutineContext
)
