/*
 * Names a coroutine as a context element whose key is the companion Key, so context[CoroutineName]
 * looks it up.
 */
package com.huawei.fastapp

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

data class CoroutineName(val name: String) : AbstractCoroutineContextElement(CoroutineName) {
    companion object Key : CoroutineContext.Key<CoroutineName>

    override fun toString(): String = "CoroutineName($name)"
}
