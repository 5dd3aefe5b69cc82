package com.huawei.fastapp

/**
 * The photo view's fling scroller: one face over a Scroller (PreGingerScroller) or an OverScroller
 * (GingerScroller, IcsScroller).
 */
abstract class IScroller {
    abstract val currX: Int

    abstract val currY: Int

    abstract val isFinished: Boolean

    abstract fun forceFinished(finished: Boolean)

    /** Advances the scroll; true while it is still running. */
    abstract fun computeScrollOffset2(): Boolean

    abstract fun fling(
        startX: Int, startY: Int, velocityX: Int,
        velocityY: Int, minX: Int, maxX: Int, minY: Int, maxY: Int,
        overX: Int, overY: Int
    )
}
