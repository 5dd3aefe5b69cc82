/*
 * Extension helpers that give any object's simple class name or identity hash in hex, and a
 * printable label for a coroutine continuation.
 */
package com.huawei.fastapp

import kotlin.coroutines.Continuation

object ClassNames {
    @JvmStatic
    fun Any.classSimpleName(): String = javaClass.simpleName

    @JvmStatic
    fun Any.hexAddress(): String = Integer.toHexString(System.identityHashCode(this))

    /**
     * A ContinuationImpl2 uses its own toString; any other continuation gets its string plus its
     * hex identity, falling back to the class name if toString throws.
     */
    @JvmStatic
    fun Continuation<*>.continuationToString(): String =
        (this as? ContinuationImpl2)?.toString()
            ?: runCatching { "${this}@${hexAddress()}" }.getOrElse { "${javaClass.name}@${hexAddress()}" }
}
