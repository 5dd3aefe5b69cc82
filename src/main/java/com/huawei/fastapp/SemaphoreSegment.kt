/*
 * Segment holding SLOTS_PER_SEGMENT atomically updated slots, with plain, swap and compare-and-set
 * accessors plus cancellation marking.
 */
package com.huawei.fastapp

import java.util.concurrent.atomic.AtomicReferenceArray

internal class SemaphoreSegment(
    id: Long, prev: SemaphoreSegment?, pointers: Int
) : Segment<SemaphoreSegment>(id, prev, pointers) {
    @JvmField
    val slots = AtomicReferenceArray<Any?>(SLOTS_PER_SEGMENT)

    override val maxSlots: Int get() = SLOTS_PER_SEGMENT

    fun getSlot(index: Int) = slots[index]

    fun setSlot(index: Int, value: Any?) {
        slots[index] = value
    }

    /**
     * Writes CANCEL_SYMBOL into the slot before calling acquirePointer.
     */
    fun markSlotCancelled(index: Int) {
        slots[index] = CANCEL_SYMBOL
        acquirePointer()
    }

    fun getAndSetSlot(index: Int, value: Any?) = slots.getAndSet(index, value)

    /**
     * Succeeds only when the slot currently holds from by reference identity, and then stores to.
     */
    fun compareAndSetSlot(index: Int, from: Any?, to: Any?) = slots.compareAndSet(index, from, to)

    override fun toString() = "SemaphoreSegment[id=$id, hashCode=${hashCode()}]"
}
