/*
 * A singleton handle with no parent whose dispose does nothing and which never accepts a child's
 * cancellation.
 */
package com.huawei.fastapp

import kotlinx.coroutines.InternalCoroutinesApi

/*
 * Cancellation handle that does nothing.
 */
@InternalCoroutinesApi
object NonDisposableHandle : Disposable, ChildHandle {
    override val parent: Job? get() = null
    override fun dispose() {}
    /**
     * Always false, and the cause is ignored.
     */
    override fun childCancelled(cause: Throwable): Boolean = false
    override fun toString(): String = "NonDisposableHandle"
}
