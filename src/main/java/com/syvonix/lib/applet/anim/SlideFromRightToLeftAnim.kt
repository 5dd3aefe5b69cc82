/*
 * The new screen slides in from the right while the old one slides out left; reverse gives
 * ReverseSlideFromRightToLeftAnim for closing.
 */
package com.syvonix.lib.applet.anim

import com.syvonix.lib.applet.R

object SlideFromRightToLeftAnim : Anim() {

    override fun reverse(): Anim {
        return ReverseSlideFromRightToLeftAnim
    }

    override val enterAnim: Int
        get() = R.anim.fin_applet_anim_slide_in_from_right

    override val exitAnim: Int
        get() = R.anim.fin_applet_anim_slide_out_to_left
}
