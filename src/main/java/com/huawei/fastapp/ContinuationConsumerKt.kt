/*
 * Wraps a coroutine `Continuation` as a `java.util.function.Consumer` through
 * `ContinuationConsumerAdapter`, for API 24 and above.
 */
package com.huawei.fastapp

import android.os.Build

import androidx.annotation.RequiresApi

import java.util.function.Consumer

import kotlin.coroutines.Continuation

@RequiresApi(Build.VERSION_CODES.N)
fun <T> Continuation<T>.asConsumer(): Consumer<T> {

    return ContinuationConsumerAdapter<T>(this)
}
