/*
 * Behaves like its parent; computeScrollOffset2 reaches the same OverScroller through the
 * overScroller property.
 */
package com.huawei.fastapp.album.widget.photoview.scrollerproxy

import android.annotation.TargetApi
import android.content.Context

@TargetApi(14)
class IcsScroller(ctx: Context?) : GingerScroller(ctx) {

    override fun computeScrollOffset2(): Boolean {
        return overScroller.computeScrollOffset()
    }
}
