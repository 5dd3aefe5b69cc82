/*
 * Smooth-scrolls a RecyclerView so the target item ends up centred instead of edge-aligned. When
 * the target view is found, a helper for the scrolling axis gives the item centre's offset from
 * the list centre, and that offset replaces the scroll action.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.multitabs

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

class CentralLinearSmoothScroller : LinearSmoothScroller {

    constructor(context: Context) : super(context)

    private fun distanceToCenter(layoutManager: RecyclerView.LayoutManager, targetView: View, helper: OrientationHelper): Int {
        // Item centre minus list centre, e.g. start 300, height 100, padding 0, space 1000 gives
        // 350 - 500 = -150, scrolling back toward the start.
        return (helper.getDecoratedStart(targetView) + (helper.getDecoratedMeasurement(targetView) / 2)) - ((if (layoutManager.clipToPadding) {
            helper.startAfterPadding + (helper.totalSpace / 2)
        } else {
            helper.end / 2
        }))
    }

    private fun getOrientationHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper? {
        // Vertical wins if both axes scroll; null for neither leaves the action unchanged.
        if (layoutManager.canScrollVertically()) {
            return OrientationHelper.createVerticalHelper(layoutManager)
        }

        return if (layoutManager.canScrollHorizontally()) {
            OrientationHelper.createHorizontalHelper(layoutManager)
        } else null
    }

    override fun onTargetFound(targetView: View, state: RecyclerView.State, action: Action) {
        val layoutManager = this.layoutManager ?: return
        val orientationHelper = getOrientationHelper(layoutManager) ?: return
        val dist = distanceToCenter(layoutManager, targetView, orientationHelper)
        if (layoutManager.canScrollVertically()) {
            // Fixed 200 ms decelerating scroll on one axis.
            action.update(0, dist, 200, mDecelerateInterpolator)
        } else {
            action.update(dist, 0, 200, mDecelerateInterpolator)
        }
    }
}
