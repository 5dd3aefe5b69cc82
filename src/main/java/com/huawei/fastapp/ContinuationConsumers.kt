@file:RequiresApi(24)

package com.huawei.fastapp

import androidx.annotation.RequiresApi
import java.util.function.Consumer
import kotlin.coroutines.Continuation

/**
 * Wraps this [Continuation] in a [Consumer].
 */
@RequiresApi(24)
fun <T> Continuation<T>.asConsumer(): Consumer<T> = ContinuationConsumer(this)
