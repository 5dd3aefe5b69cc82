/*
 * Returns a lambda building a slide-in: X moves from one own width to the right (1f, relative to
 * self) to 0, while Y stays fixed.
 */
package com.syvonix.lib.applet.modules.applet_scope.ui

import android.view.animation.Animation
import android.view.animation.TranslateAnimation

/**
 * 入场动画（从右侧滑入）
 */
private fun AppletSubscribeMessageDialog.InAnimationFromRight() = {
    TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 1f,
        Animation.RELATIVE_TO_SELF, 0f,
        Animation.ABSOLUTE, 0f,
        Animation.ABSOLUTE, 0f
    ).apply {
        interpolator = animationInterpolator
        duration = animationDuration
        // Each built animation gets its own new listener instance.
        setAnimationListener(InAnimationFromRightListener())
    }
}
