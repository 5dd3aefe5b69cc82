/*
 * Closing counterpart of SlideFromLeftToRightAnim, using the reverse slide-in-from-right and
 * slide-out-to-left resources; reverse returns this same object again.
 */
package com.syvonix.lib.applet.anim

import com.syvonix.lib.applet.R

internal object ReverseSlideFromLeftToRightAnim : Anim() {

    override fun reverse(): Anim {
        return this
    }

    override val enterAnim: Int
        get() = R.anim.fin_applet_anim_slide_in_from_right_reverse

    override val exitAnim: Int
        get() = R.anim.fin_applet_anim_slide_out_to_left_reverse
}
