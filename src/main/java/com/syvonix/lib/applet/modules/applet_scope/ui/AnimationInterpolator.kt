package com.syvonix.lib.applet.modules.applet_scope.ui

import android.view.animation.AccelerateDecelerateInterpolator

/**
 * 动画插值器
 */
private val AnimationInterpolator = {
    AccelerateDecelerateInterpolator()
}
