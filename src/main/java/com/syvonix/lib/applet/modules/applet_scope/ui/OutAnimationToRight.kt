/*
 * Returns a lambda building the mirror of the slide-in: X moves from 0 to one own width to the
 * right, while Y stays fixed.
 */
package com.syvonix.lib.applet.modules.applet_scope.ui

import android.view.animation.Animation
import android.view.animation.TranslateAnimation

/**
 * 出场动画（向右侧滑出）
 */
private fun AppletSubscribeMessageDialog.OutAnimationToRight() = {
    TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, 1f,
        Animation.ABSOLUTE, 0f,
        Animation.ABSOLUTE, 0f
    ).apply {
        // Uses the same interpolator and duration as the slide-in, so both directions move alike.
        interpolator = animationInterpolator
        duration = animationDuration
        setAnimationListener(OutAnimationToRightListener())
    }
}
