/*
 * The new screen slides in from the bottom while the old one holds; reverse gives
 * ReverseSlideFromBottomToTopAnim, which slides it back down.
 */
package com.syvonix.lib.applet.anim

import com.syvonix.lib.applet.R

object SlideFromBottomToTopAnim : Anim() {

    override fun reverse(): Anim {
        return ReverseSlideFromBottomToTopAnim
    }

    override val enterAnim: Int
        get() = R.anim.fin_applet_anim_slide_in_from_bottom

    override val exitAnim: Int
        get() = R.anim.fin_applet_anim_hold_exit
}
