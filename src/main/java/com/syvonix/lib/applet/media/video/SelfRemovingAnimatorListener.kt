/*
 * Animator listener that unregisters itself on cancel and on either end callback, so one-shot
 * listeners in PlayerOverlayView do not stay attached; subclasses must call super to keep this.
 */
package com.syvonix.lib.applet.media.video

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

open class SelfRemovingAnimatorListener : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        super.onAnimationCancel(animation)
        animation.removeListener(this)
    }

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        animation.removeListener(this)
    }

    override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
        super.onAnimationEnd(animation, isReverse)
        animation.removeListener(this)
    }
}
