/*
 * Sets each animated Int value as the view's top margin and reapplies the layout params, which
 * triggers a new layout. With null params every frame does nothing.
 */
package com.syvonix.lib.applet.utils

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup

internal class MarginDecreaseListener(
    private val params: ViewGroup.MarginLayoutParams?,
    private val view: View
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        params?.topMargin = animator.animatedValue as Int
        if (params != null) {
            view.setLayoutParams(params)
        }
    }
}
