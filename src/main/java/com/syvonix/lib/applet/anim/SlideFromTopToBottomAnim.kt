/*
 * The new screen slides in from the top while the old one holds; reverse gives
 * ReverseSlideFromTopToBottomAnim, which slides it back up.
 */
package com.syvonix.lib.applet.anim

import com.syvonix.lib.applet.R

@Deprecated("")
object SlideFromTopToBottomAnim : Anim() {

    override fun reverse(): Anim {
        return ReverseSlideFromTopToBottomAnim
    }

    override val enterAnim: Int
        get() = R.anim.fin_applet_anim_slide_in_from_top

    override val exitAnim: Int
        get() = R.anim.fin_applet_anim_hold_exit
}
