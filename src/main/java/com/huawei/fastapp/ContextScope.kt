package com.huawei.fastapp

import kotlin.coroutines.CoroutineContext

class ContextScope(context: CoroutineContext) : CoroutineContextHolder {

    /**
     * The given context is exposed unchanged; toString labels it as a CoroutineScope.
     */
    override val coroutineContext: CoroutineContext = context

    override fun toString(): String = "CoroutineScope(coroutineContext=$coroutineContext)"
}
