/*
 * Makes the view visible as soon as the animation starts, so it is shown for the whole animation.
 */
package com.syvonix.lib.applet.media.video

import android.animation.Animator
import android.view.View

class ShowOnAnimationStart(val view: View) : SelfRemovingAnimatorListener() {
    override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)
        view.visibility = View.VISIBLE
    }
}
