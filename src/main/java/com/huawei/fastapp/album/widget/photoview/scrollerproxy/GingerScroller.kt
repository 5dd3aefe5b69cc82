/*
 * Implements the scroller operations by delegating each one directly to a single OverScroller
 * created from the given context. fling forwards all ten arguments, so overX and overY let a fling
 * run that many pixels past the bounds before springing back. overScroller exposes the same
 * instance to subclasses.
 */
package com.huawei.fastapp.album.widget.photoview.scrollerproxy

import android.annotation.TargetApi
import android.content.Context
import android.widget.OverScroller
import com.huawei.fastapp.IScroller

@TargetApi(9)
open class GingerScroller(context: Context?) : IScroller() {

    private val mScroller: OverScroller

    val overScroller: OverScroller
        get() = mScroller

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
        mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY)
    }

    init {
        mScroller = OverScroller(context)
    }
}
