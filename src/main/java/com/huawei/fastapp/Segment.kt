/*
 * Keeps a pointer count in bits 16 and up and a slot counter in the low bits of one atomic Int,
 * and decides reclamation from it. For example, one initial pointer gives 65536; four addPointer
 * calls give 65540; with maxSlots 4, removePointer then yields 4 and reports reclaimable unless
 * the segment is the tail.
 */
package com.huawei.fastapp

import kotlinx.atomicfu.atomic

/**
 * 链表中的一个 Segment。高 16 位记录指向该 Segment 的指针数量，低位记录已清理的 slot 数量。
 */
abstract class Segment<S : Segment<S>>(
    /**
     * Segment 的 id
     */
    @get:JvmName("getId") val segmentId: Long,
    prev: S?,
    pointers: Int
) : LockFreeNode<S>(prev) {

    private val cleanedAndPointers = atomic(pointers shl 16)


    /**
     * 没有指针引用、所有 slot 都已清理且不是尾节点时可回收。
     */
    override val isReclaimable: Boolean get() = cleanedAndPointers.value == maxSlots && !isTail

    abstract val maxSlots: Int

    /**
     * 减少一个指针，返回减少后是否可回收。
     */
    fun removePointer(): Boolean = cleanedAndPointers.addAndGet(-65536) == maxSlots && !isTail

    /**
     * 已清理的 slot 数量 +1，可回收时移除当前节点。
     */
    fun addPointer() {
        if (cleanedAndPointers.incrementAndGet() == maxSlots && !isTail) {
            onCancellationImpl()
        }
    }

    /**
     * 当前节点不可回收时增加一个指针，返回是否成功。
     */
    fun tryAddPointer(): Boolean {
        // Retries the compare-and-set until it adds 65536, one pointer, or sees the segment
        // already reclaimable.
        while (true) {
            val cur = this.cleanedAndPointers.value
            if (cur == maxSlots && !isTail) return false
            if (this.cleanedAndPointers.compareAndSet(cur, cur + 65536)) return true
        }
    }


}
