/*
 * Sets the view to GONE when the animation ends and resets alpha to 1, so the view starts fully
 * opaque the next time it is shown.
 */
package com.syvonix.lib.applet.media.video

import android.animation.Animator
import android.view.View

class HideOnAnimationEnd(val view: View) : SelfRemovingAnimatorListener() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        view.visibility = View.GONE
        view.alpha = 1f
    }
}
