package com.huawei.fastapp

import kotlin.coroutines.Continuation

/**
 * 将Continuation包装为ResultSink。
 *
 * @return 包装后的对象。
 */
internal fun <T> Continuation<in T>.asFlow(): ResultSink<T> = ContinuationResultSink(this)
