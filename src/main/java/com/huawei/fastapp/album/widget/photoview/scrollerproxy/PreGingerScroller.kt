/*
 * Implements the scroller operations by delegating each one to a plain Scroller created from the
 * given context.
 */
package com.huawei.fastapp.album.widget.photoview.scrollerproxy

import android.content.Context
import android.widget.Scroller
import com.huawei.fastapp.IScroller

class PreGingerScroller(context: Context?) : IScroller() {

    private val mScroller: Scroller

    override val currX: Int
        get() = mScroller.currX

    override val currY: Int
        get() = mScroller.currY

    override val isFinished: Boolean
        get() = mScroller.isFinished

    override fun forceFinished(finished: Boolean) {
        mScroller.forceFinished(finished)
    }

    override fun computeScrollOffset2(): Boolean {
        return mScroller.computeScrollOffset()
    }

    override fun fling(
        startX: Int, startY: Int, velocityX: Int,
        velocityY: Int, minX: Int, maxX: Int, minY: Int, maxY: Int,
        overX: Int, overY: Int
    ) {
        // Scroller's fling takes no overscroll arguments, so overX and overY are dropped and the
        // fling stops at the min/max bounds.
        mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY)
    }

    init {
        mScroller = Scroller(context)
    }
}
