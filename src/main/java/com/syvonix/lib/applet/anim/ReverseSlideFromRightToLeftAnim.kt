/*
 * Closing counterpart of SlideFromRightToLeftAnim, using the reverse slide-in-from-left and
 * slide-out-to-right resources; reverse returns itself, not the forward animation.
 */
package com.syvonix.lib.applet.anim

import com.syvonix.lib.applet.R

object ReverseSlideFromRightToLeftAnim : Anim() {

    override fun reverse(): Anim {
        return this
    }

    override val enterAnim: Int
        get() = R.anim.fin_applet_anim_slide_in_from_left_reverse

    override val exitAnim: Int
        get() = R.anim.fin_applet_anim_slide_out_to_right_reverse
}
