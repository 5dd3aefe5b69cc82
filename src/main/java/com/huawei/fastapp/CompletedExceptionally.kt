/*
 * Holds a failure cause with a handled flag that any thread can set once, through an atomic
 * compare-and-set on the volatile _handled field.
 */
package com.huawei.fastapp

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

public open class CompletedExceptionally constructor(
    @JvmField public val cause: Throwable, handled: Boolean = false
) {


    private companion object {
        @JvmField
        val HANDLED_UPDATER = AtomicIntegerFieldUpdater.newUpdater<CompletedExceptionally>(
            CompletedExceptionally::class.java, "_handled")
    }

    @Volatile
    private var _handled: Int = if (handled) 1 else 0
    public val isHandled: Boolean get() = _handled != 0
    /**
     * Returns true only for the caller that flips the flag from 0 to 1.
     */
    public fun markHandled(): Boolean = HANDLED_UPDATER.compareAndSet(this, 0, 1)
    public override fun toString() = "${classSimpleName(this)}[$cause]"
}
