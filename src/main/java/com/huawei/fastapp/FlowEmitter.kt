package com.huawei.fastapp

import kotlin.coroutines.Continuation

/** Reference to [ValueConsumer.emit] usable as a plain three-argument function. */
@PublishedApi
@Suppress("UNCHECKED_CAST")
internal val emitFunction =
    ValueConsumer<Any?>::emit as Function3<ValueConsumer<Any?>, Any?, Continuation<Unit>, Any?>
