/*
 * Walks and extends a singly linked chain of nodes whose next link may hold the CLOSED marker.
 * findLastSegment seals the tail so nothing more can be appended. findOrCreateSegment advances to
 * the first segment that has the wanted id and is not reclaimable, appending segments as needed.
 */
package com.huawei.fastapp

/**
 * [SegmentListUtils] 工具类，提供数据结构中对象移除及查找操作的支持方法：
 * 1、CLOSE标记与判断。
 * 2、查找最后一个节点并标记CLOSE。
 * 3、始点获取segment操作。
 */
object SegmentListUtils {

    const val SEGMENT_SHIFT = 16

    // 要移除的空node节点标记CLOSE
    @JvmField
    val CLOSED = Symbol("CLOSED")

    @JvmStatic
    fun noop() {
    }

    /**
     * 从给定节点向后查找最后一个节点，并将其标记为CLOSE。
     * @param node 起始节点
     * @return 返回最后一个节点
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun<N : LockFreeNode<N>> findLastSegment(node: N): N {
        var cur: N = node
        while (true) {
            val next: Any? = LockFreeNode.getNextOrClosed(cur)
            if (next == CLOSED) return cur
            if (next == null) {
                // If the close fails, the link changed meanwhile, so cur is read again rather than
                // advanced.
                if (cur.markAsClosed()) return cur
                continue
            }
            cur = next as N
        }
    }

    // 始点获取segment操作，segment无可用则进行新增segment，若当前segment可回收则将其移除
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    inline fun<S : Segment<S>> findOrCreateSegment(
        startFrom: S,
        id: Long,
        createNewSegment: (id: Long, prev: S?) -> S
    ): Any /* S | Closed */ {
        var cur: S = startFrom
        // Example: starting at id 3 and asking for 5 with no successors appends segments 4 and 5;
        // reclaimable segments are passed over even at the target id.
        while (cur.getSegmentId() < id || cur.isReclaimable) {
            val next : Any? = LockFreeNode.getNextOrClosed(cur)
            if (next == CLOSED) return ResultFactory2.create(CLOSED)
            var nextOrRetry: S? = next as S?
            if (nextOrRetry == null) {
                nextOrRetry = createNewSegment(cur.getSegmentId() + 1, cur)
                // 设置后继失败则重试
                if (!cur.trySetNext(nextOrRetry)) continue
                if (cur.isReclaimable) cur.remove()
            }
            cur = nextOrRetry
        }
        return ResultFactory2.create(cur)
    }

    /**
     * 静态返回CLOSED标记
     */
    @JvmStatic
    fun getClosed(): Symbol {
        return CLOSED
    }

}
