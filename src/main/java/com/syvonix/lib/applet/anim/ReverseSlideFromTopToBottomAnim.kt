/*
 * Closing counterpart of SlideFromTopToBottomAnim: the entering screen holds still while the
 * leaving one slides up; reverse returns itself.
 */
package com.syvonix.lib.applet.anim

import com.syvonix.lib.applet.R

internal object ReverseSlideFromTopToBottomAnim : Anim() {

    override fun reverse(): Anim {
        return this
    }

    override val enterAnim: Int
        get() = R.anim.fin_applet_anim_hold_enter

    override val exitAnim: Int
        get() = R.anim.fin_applet_anim_slide_out_to_top
}
