package com.huawei.fastapp

import kotlin.coroutines.Continuation

internal class SharedFlowSlot : AbstractSlot<SharedFlowImpl<*>>() {
    /**
     * Index assigned by the flow while this slot is allocated. It is set to -1 when
     * this slot is free and can be reused.
     */
    @JvmField
    var index = -1L

    // Collector task waits on this emitter when suspended
    @JvmField
    var cont: Continuation<Unit>? = null

    /**
     * Attempts to allocate this instance adding an index
     *
     * @return 'true' if this instance was successfully allocated, or 'false' if it was already
     *     allocated.
     */
    override fun allocate(flow: SharedFlowImpl<*>): Boolean {
        // A non-negative index marks the slot as in use, so a second allocate returns false and
        // leaves the slot unchanged.
        if (index >= 0) return false // not free
        index = flow.f0()
        return true
    }

    /**
     * Frees this instance from the specified [flow].
     *
     * @returns an array of continuations to resume.
     */
    override fun free(flow: SharedFlowImpl<*>): Array<Continuation<Unit>?> {
        // The index is read before the reset because e0 needs the position this slot held, which
        // -1 would no longer give.
        val oldIndex = index
        index = -1L
        cont = null // cleanup continuation reference
        return flow.e0(oldIndex)
    }
}
