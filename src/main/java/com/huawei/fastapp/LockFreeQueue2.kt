/*
 * Queue that delegates to a chain of LockFreeQueueCore segments, starting from one built with 8
 * and the singleConsumer flag. Adding, closing and removing all read the current core from _cur
 * and retry in a loop: when the core says it can no longer serve (addLast result 1, close
 * returning false, or REMOVE_FROZEN), _cur is compare-and-set to cur.next() and the operation
 * repeats on the new core. Size, emptiness, closed state and map only consult whichever core is
 * current at the moment of the call.
 */
package com.huawei.fastapp

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

internal open class LockFreeQueue2<E: Any>(singleConsumer: Boolean) {
    companion object {
        @JvmField
        val CUR_UPDATER = AtomicReferenceFieldUpdater.newUpdater(LockFreeQueue2::class.java, Any::class.java, "_cur")
    }

    @Volatile
    private var _cur: Any = LockFreeQueueCore<E>(8, singleConsumer)

    fun addLast(element: E): Boolean {
        while (true) {
            @Suppress("UNCHECKED_CAST")
            val cur = _cur as LockFreeQueueCore<E>
            when (cur.addLast(element)) {
                0 -> return true
                // move to the next core and try again
                1 -> CUR_UPDATER.compareAndSet(this, cur, cur.next())
                // Result 2 ends the attempt with false instead of advancing to the next core.
                2 -> return false
            }
        }
    }

    /**
     * Close queue for further additions.
     */
    fun close() {
        while (true) {
            @Suppress("UNCHECKED_CAST")
            val cur = _cur as LockFreeQueueCore<E>
            if (cur.close()) return
            CUR_UPDATER.compareAndSet(this, cur, cur.next())
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun getSize(): Int = (_cur as LockFreeQueueCore<E>).size()


    @Suppress("UNCHECKED_CAST")
    val isClosed: Boolean get() = (_cur as LockFreeQueueCore<E>).isClosed()

    @Suppress("UNCHECKED_CAST")
    val isEmpty: Boolean get() = (_cur as LockFreeQueueCore<E>).isEmpty()

    @Suppress("UNCHECKED_CAST")
    fun <R : Any> map(transform: (E) -> R): List<R> =
        (_cur as LockFreeQueueCore<E>).map(transform)

    /**
     * Tries to remove the first element from the queue.
     */
    fun removeFirstOrNull(): E? {
        while (true) {
            @Suppress("UNCHECKED_CAST")
            val cur = _cur as LockFreeQueueCore<E>
            val result = cur.removeFirstOrNull()
            @Suppress("UNCHECKED_CAST")
            if (result !== LockFreeQueueCore.REMOVE_FROZEN) return result as E?
            CUR_UPDATER.compareAndSet(this, cur, cur.next()) // else -> needs to move to next and try again
        }
    }
}
