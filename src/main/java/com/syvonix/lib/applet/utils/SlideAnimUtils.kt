/*
 * Builds Y slide animations measured in fractions of the view's own height, and top-margin
 * animators that start at once.
 */
package com.syvonix.lib.applet.utils

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

object SlideAnimUtils {
    fun createSlideInAnimation(duration: Long): TranslateAnimation {
        // Y goes from 1.0 to 0.0 of the view's own height. A 300-pixel view starts 300 pixels
        // below its place and ends there, while X stays at 0.
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f
        )
        animation.setDuration(duration)
        return animation
    }

    fun createSlideOutAnimation(duration: Long): TranslateAnimation {
        // The reverse of slide-in: Y goes from 0 to one full height, moving the view down out of
        // its place.
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f
        )
        animation.setDuration(duration)
        return animation
    }

        fun animateTopMarginIncrease(view: View, targetMargin: Int, duration: Long, listener: Animator.AnimatorListener) {
            val layoutParams = view.layoutParams
            val marginLayoutParams = layoutParams as? ViewGroup.MarginLayoutParams

            // Always starts from 0, not from the current margin; a targetMargin of 200 rises from
            // 0 to 200. Params that are not margin params leave the margin unchanged.
            val animator = ValueAnimator.ofInt(0, targetMargin)
            animator.addListener(listener)

            animator.addUpdateListener(MarginIncreaseListener(marginLayoutParams, view))

            animator.duration = duration
            animator.start()
        }
    fun animateTopMarginDecrease(view: View, targetMargin: Int, duration: Long, listener: Animator.AnimatorListener) {
        val layoutParams = view.layoutParams
        val marginLayoutParams = layoutParams as? ViewGroup.MarginLayoutParams

        // Runs from targetMargin down to 0, so the margin ends at 0 whatever it was before.
        val animator = ValueAnimator.ofInt(targetMargin, 0)
        animator.addListener(listener)
        animator.addUpdateListener(MarginDecreaseListener(marginLayoutParams, view))

        animator.duration = duration
        animator.start()
    }
}
