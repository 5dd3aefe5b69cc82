/*
 * Adapts a no-argument callback into an animator listener that runs the callback each time an
 * animation ends.
 */
package com.syvonix.lib.applet.media.video

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class AnimationEndCallbackListener(val callback: () -> Unit) :
    AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        callback.invoke()
    }
}
